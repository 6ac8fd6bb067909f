// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv and dw compile: the 165 state words their mixing rounds work on.
package com.google.android.gms.internal;

final class do_ {
	int A, B, C, D, E, F, G, H, I, J, K;
	int L, M, N, O, P, Q, R, S, T, U, V;
	int W, X, Y, Z, a, b, c, d, e, f, g;
	int h, i, j, k, l, m, n, o, p, q, r;
	int s, t, u, v, w, x, y, z, aA, aB, aC;
	int aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN;
	int aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY;
	int aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj;
	int ak, al, am, an, ao, ap, aq, ar, as, at, au;
	int av, aw, ax, ay, az, bA, bB, bC, bD, bE, bF;
	int bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ;
	int bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb;
	int bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm;
	int bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx;
	int by, bz, ca, cb, cc, cd, ce, cf, cg, ch, ci;
}
