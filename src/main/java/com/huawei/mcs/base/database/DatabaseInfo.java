/*
 * Holds a parsed schema as plain beans: Database keeps version, name, dataPath and its Table list,
 * each Table its name and Field list, each Field its name, type and obligatory, all as strings.
 * DatabaseInfo itself has no members; Table and Field are nested in Database, so they are named
 * DatabaseInfo.Database.Table and DatabaseInfo.Database.Field.
 */
package com.huawei.mcs.base.database;

import java.util.List;

/**
 * A database schema as DatabaseXMLParser reads it from {@code <database><table><field>} XML.
 */
public class DatabaseInfo {

    public static class Database {
        private String version;
        private String name;
        private String dataPath;
        /**
         * Null until setListTable is called; the getter returns the stored list itself, so changes
         * made through it show in this object.
         */
        private List<Table> listTable;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDataPath() {
            return dataPath;
        }

        public void setDataPath(String dataPath) {
            this.dataPath = dataPath;
        }

        public List<Table> getListTable() {
            return listTable;
        }

        public void setListTable(List<Table> listTable) {
            this.listTable = listTable;
        }

        public static class Table {
            private String name;
            /**
             * Same as listTable: null until set, and held by reference.
             */
            private List<Field> listFiled;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Field> getListFiled() {
                return listFiled;
            }

            public void setListFiled(List<Field> listFiled) {
                this.listFiled = listFiled;
            }
        }

        public static class Field {
            private String name;
            private String type;
            /**
             * Kept as the text it was read as; nothing here turns it into a boolean.
             */
            private String obligatory;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getObligatory() {
                return obligatory;
            }

            public void setObligatory(String obligatory) {
                this.obligatory = obligatory;
            }
        }
    }
}
