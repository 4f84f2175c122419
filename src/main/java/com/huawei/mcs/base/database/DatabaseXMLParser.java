/*
 * Turns an XML string describing a database schema into a DatabaseInfo.Database object in one pass
 * with Android's pull parser. A database start tag fills version, name and data path. A table
 * start tag opens a new table and field list, and each field tag adds a field to that list. A
 * table end tag attaches the fields and stores the table, and the database end tag attaches all
 * tables. Any failure, checked or not, leaves the method unchanged through rethrow.
 */
package com.huawei.mcs.base.database;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseXMLParser {
    
    private static final String TAG = "DatabaseXMLParser";
    //database info
    public static DatabaseInfo.Database parseXmlString(String xml){
        
        try {
            DatabaseInfo.Database database = new DatabaseInfo.Database();
            List<DatabaseInfo.Database.Table> listTables = new ArrayList<DatabaseInfo.Database.Table>();
            // These stay null until the first table tag, so field elements must sit inside a table
            // or adding to listFields throws.
            DatabaseInfo.Database.Table table = null;
            DatabaseInfo.Database.Field field = null;
            List<DatabaseInfo.Database.Field> listFields = null;
            XmlPullParser parser = Xml.newPullParser();;
            
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                    {
                        if (parser.getName().equals("database")) {
                            int attrCount = parser.getAttributeCount();
                            // Attributes other than the three known names are skipped, and a
                            // missing one leaves its setter uncalled.
                            for(int i = 0; i < attrCount; i++){
                                String name = parser.getAttributeName(i);
                                if ("version".equals(name)) {
                                    database.setVersion(parser.getAttributeValue(i));
                                }
                                else if("name".equals(name)){
                                    database.setName(parser.getAttributeValue(i));
                                }
                                else if ("dataPath".equals(name)) {
                                    database.setDataPath(parser.getAttributeValue(i));
                                }
                            }
                        }
                        if (parser.getName().equals("table")){
                            table = new DatabaseInfo.Database.Table();
                            listFields = new ArrayList<DatabaseInfo.Database.Field>();
                            // The table name is taken from the first attribute whatever it is
                            // called, so a table tag with no attributes makes this lookup fail.
                            table.setName(parser.getAttributeValue(0));
                            Log.e(TAG, "现在遍历的表名：" + parser.getAttributeValue(0));
                        }
                        if(parser.getName().equals("field")){
                            field = new DatabaseInfo.Database.Field();
                            int attrCount = parser.getAttributeCount();
                            for(int i = 0; i < attrCount; i++){
                                String name = parser.getAttributeName(i);
                                if ("name".equals(name)) {
                                    field.setName(parser.getAttributeValue(i));
                                }
                                else if ("type".equals(name)) {
                                    field.setType(parser.getAttributeValue(i));
                                }
                                else if ("obligatory".equals(name)) {
                                    field.setObligatory(parser.getAttributeValue(i));
                                }
                            }
                            listFields.add(field);
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("table")){
                            // The table owns its own field list, since a new list is made at each
                            // table start tag.
                            table.setListFiled(listFields);
                            listTables.add(table);
                        }
                        if(parser.getName().equals("database")){
                            // Tables reach the database only here, so a document without a closing
                            // database tag returns with no table list set.
                            database.setListTable(listTables);
                        }
                        break;
                }
                // Text and other event types fall through the switch and are simply skipped.
                event = parser.next();
            } 
            return database;
        } catch (Throwable e) {
            // The helper throws itself, and the returned type only lets this line satisfy the
            // compiler's need to end with a throw.
            throw rethrow(e);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates as is without
        // being wrapped.
        throw (T) thrown;
    }

}
