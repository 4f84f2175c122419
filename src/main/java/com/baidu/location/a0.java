/*
 * Declares shared constants in a package-private interface: integer codes, a service name, a
 * temporary-data directory path under external storage, and a few further integers. Types that
 * implement or reference the interface read these values directly, with no methods or mutable
 * state.
 */
package com.baidu.location;

import android.os.Environment;

interface a0 {
	static final int O = 5120;
	static final int b = 204;
	static final int c_3 = 209;
	static final int d_3 = 0;
	static final int e_3 = 42;
	static final int f_3 = 52;
	static final int g_3 = 110;
	static final int G = 22;
	static final int h_2 = 31;
	static final int H = 65;
	static final int if_ = 203;
	static final int j_2 = 206;
	static final int J = 207;
	static final int k_2 = 3;
	static final int K = 21;
	static final int l_2 = 101;
	static final int L = 1;
	static final int m = 57;
	static final int M = 61;
	static final int n = 28;
	static final int N = 64;
	static final int new_ = 208;
	static final int o_2 = 23;
	static final int p = 27;
	static final int P = 205;
	static final int q_2 = 15;
	static final int Q = 11;
	static final int r_2 = 4;
	static final int s_2 = 63;
	static final int t_2 = 201;
	static final int u_2 = 62;
	static final int v_2 = 91;
	static final int w_2 = 71;
	static final int x = 41;
	static final int y_2 = 81;
	static final int z_2 = 56;

	static final String i = "baidu_location_service";
	
	/**
	 * This is not a compile-time constant: the external storage path is read once, when the
	 * interface is initialized, and then stays fixed for the process.
	 */
	static final String I = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
	static final int F = 12000;
	/**
	 * Written in hex: 0x36, 0x37, 0x33 and 0x35 are 54, 55, 51 and 53 in decimal.
	 */
	static final int A = 0x36;
	static final int byte_ = 1;
	static final int B = 0x37;
	static final int case_ = 43;
	static final int char_ = 26;
	static final int C = 0x33;
	static final int do_ = 25;
	static final int D = 0x35;
	static final int else_ = 12;
	static final int E = 13;
	static final int for_ = 2;
	static final int goto_ = 14;
	static final int int_ = 111;
	static final int long_ = 202;
	static final int try_ = 92;
	static final int void_ = 24;

}
