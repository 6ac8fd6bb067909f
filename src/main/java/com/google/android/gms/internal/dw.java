/*
 * Rewrites the integer words held in one shared do_ object in place, using a fixed, branch-free
 * sequence of bitwise AND, OR, XOR and NOT steps. A dw keeps a single reference to that object,
 * set when it is built. Each call to its dp method a runs the whole sequence once and ignores its
 * byte-array parameters. Many fields act both as lasting state words and as temporaries: a value
 * is written, read by a few later steps and then overwritten. The outcome therefore depends on the
 * exact statement order and on every word's value before the call.
 */
package com.google.android.gms.internal;

/**
 * Implements dp so the step can be invoked through that interface. The class is final and
 * package-private, so only code in this package can create or call one directly.
 */
final class dw implements dp {

  /**
   * The state object that every statement in a reads from and writes to. Because only the
   * reference is held, any other holder of the same do_ sees the updated words after a call. The
   * field is final, so one dw stays bound to one state for its lifetime.
   */
  final do_ a;

  /**
   * Stores the reference without copying or checking it. A null state is accepted here and only
   * fails, with a NullPointerException, on the first field access inside a.
   */
  private dw(do_ state) {
    this.a = state;
  }

  /**
   * Package-visible constructor that delegates to the private one. The byte parameter is never
   * read and only gives this signature a shape distinct from the private constructor.
   */
  dw(do_ state, byte unused) {
    this(state);
  }

  // One bitwise mixing round over the shared state words; the arguments are not read.
  @Override
  public final void a(byte[] input, byte[] output) {

    // x ^ 0xFFFFFFFF flips every bit, the same as ~x, because the literal is the int -1, which
    // also widens to all ones for a long operand. This step keeps the bits of ap that are clear in
    // I. For example, with low bits ap = 1100 and I = 1010, the result is 1100 & 0101 = 0100.
    this.a.ap = (this.a.ap & (this.a.I ^ 0xFFFFFFFF));
    // ap is rebuilt from bJ, bb and ar before being folded into am and then T. These steps read bJ
    // and ar at their entry values, since both are reassigned further down.
    this.a.ap = (this.a.bJ ^ this.a.ap);
    this.a.ap = (this.a.bb | this.a.ap);
    this.a.ap = (this.a.ar ^ this.a.ap);
    this.a.am = (this.a.ap ^ this.a.am);
    this.a.T = (this.a.am ^ this.a.T);
    this.a.bk = (this.a.c | this.a.bk);
    this.a.bk = (this.a.aQ ^ this.a.bk);
    this.a.bk = (this.a.bk | this.a.I);
    this.a.bk = (this.a.bW ^ this.a.bk);
    this.a.aS = (this.a.bk ^ this.a.aS);
    this.a.aS = (this.a.k & this.a.aS);
    this.a.aS = (this.a.bL ^ this.a.aS);
    this.a.R = (this.a.aS ^ this.a.R);
    // aA and E feed each other. aA first absorbs bm, then E absorbs that new aA, and only then is
    // aA replaced by E & a. Reordering these three lines gives E a different value.
    this.a.aA = (this.a.bm ^ this.a.aA);
    this.a.E = (this.a.aA ^ this.a.E);
    this.a.aA = (this.a.E & this.a.a);
    // E, a and ak now drive a batch of derived masks. aS and bL both start as ak & aA because each
    // copy is then changed differently and must begin from the same value.
    this.a.bm = (this.a.ak & (this.a.aA ^ 0xFFFFFFFF));
    this.a.aS = (this.a.ak & this.a.aA);
    this.a.bL = (this.a.ak & this.a.aA);
    this.a.bL = (this.a.ac & (this.a.bL ^ 0xFFFFFFFF));
    this.a.bk = (this.a.ac & this.a.aA);
    this.a.bW = (this.a.a & (this.a.aA ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.am = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.am = (this.a.E ^ this.a.am);
    this.a.ap = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.ap = (this.a.aA ^ this.a.ap);
    this.a.ap = (this.a.ap | this.a.ac);
    // bW is overwritten with ak & ~bW, reading its own value a & ~aA from above. The three earlier
    // uses of that value, in aQ, am and ap, have to come first.
    this.a.bW = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    // ar's entry value was already consumed into ap at the top, so ar is free to hold E | ce mixed
    // with ch and M.
    this.a.ar = (this.a.E | this.a.ce);
    this.a.ar = (this.a.ch ^ this.a.ar);
    this.a.ar = (this.a.ar ^ this.a.M);
    // bJ is likewise reused: it is built from be, E, M, ch and g and then absorbs the current ar.
    // ar is overwritten a few steps later, so this read must come before that.
    this.a.bJ = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.bJ & this.a.M);
    this.a.bJ = (this.a.ch ^ this.a.bJ);
    this.a.bJ = (this.a.bJ & (this.a.g ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ar ^ this.a.bJ);
    this.a.ar = (this.a.ce & (this.a.E ^ 0xFFFFFFFF));
    this.a.ar = (this.a.ah ^ this.a.ar);
    this.a.ar = (this.a.ar & this.a.M);
    // aT = E | a is the common start for aJ, bh and cg. aT is replaced further on, so those three
    // must be derived first.
    this.a.aT = (this.a.E | this.a.a);
    this.a.aJ = (this.a.ak & (this.a.aT ^ 0xFFFFFFFF));
    this.a.aJ = (this.a.aT ^ this.a.aJ);
    this.a.aJ = (this.a.ac & (this.a.aJ ^ 0xFFFFFFFF));
    this.a.bh = (this.a.ak & this.a.aT);
    this.a.bh = (this.a.E ^ this.a.bh);
    // bk reads bh while it still equals E ^ (ak & aT), before bh is narrowed by ac two steps
    // later.
    this.a.bk = (this.a.bh ^ this.a.bk);
    this.a.bk = (this.a.M | this.a.bk);
    this.a.bh = (this.a.ac & this.a.bh);
    this.a.cg = (this.a.aT | this.a.ac);
    // bm combines its earlier value ak & ~aA with aT. aT is overwritten with bm ^ ac on the next
    // line, so the order of these two lines matters.
    this.a.bm = (this.a.aT ^ this.a.bm);
    this.a.aT = (this.a.bm ^ this.a.ac);
    // s = E & ~a holds the bits set in E but not in a. For example, E = 1100 and a = 1010 give
    // 0100. It seeds bW, bA, aS and bm before being masked by ak.
    this.a.s = (this.a.E & (this.a.a ^ 0xFFFFFFFF));
    this.a.bW = (this.a.s ^ this.a.bW);
    this.a.bW = (this.a.bW & (this.a.ac ^ 0xFFFFFFFF));
    this.a.bW = (this.a.bX ^ this.a.bW);
    this.a.bA = (this.a.s ^ this.a.ak);
    this.a.bh = (this.a.bA ^ this.a.bh);
    this.a.bA = (this.a.s & (this.a.ac ^ 0xFFFFFFFF));
    this.a.bA = (this.a.bm ^ this.a.bA);
    this.a.bA = (this.a.M | this.a.bA);
    this.a.aS = (this.a.s ^ this.a.aS);
    this.a.bm = (this.a.ak & this.a.s);
    this.a.bm = (this.a.aA ^ this.a.bm);
    this.a.bm = (this.a.ac & (this.a.bm ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aS ^ this.a.bm);
    this.a.bm = (this.a.bm & (this.a.M ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aT ^ this.a.bm);
    // s is narrowed to ak & s only after every read of the unmasked value above.
    this.a.s = (this.a.ak & this.a.s);
    // aT is now reused for E ^ a, which feeds s, aS and aV below.
    this.a.aT = (this.a.E ^ this.a.a);
    this.a.s = (this.a.aT ^ this.a.s);
    this.a.ap = (this.a.s ^ this.a.ap);
    this.a.ap = (this.a.ap & (this.a.M ^ 0xFFFFFFFF));
    this.a.aS = (this.a.ak & this.a.aT);
    this.a.aS = (this.a.aA ^ this.a.aS);
    this.a.aV = (this.a.ak & (this.a.aT ^ 0xFFFFFFFF));
    this.a.aV = (this.a.aA ^ this.a.aV);
    // aA is rebuilt from ai, E, M, g and o. The first two steps give ai ^ (ai & ~E) = ai & E. For
    // example, ai = 1100 and E = 1010 give 0100 and then 1000.
    this.a.aA = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aA = (this.a.ai ^ this.a.aA);
    this.a.aA = (this.a.aA & this.a.M);
    this.a.aA = (this.a.E ^ this.a.aA);
    this.a.aA = (this.a.aA & (this.a.g ^ 0xFFFFFFFF));
    this.a.aA = (this.a.E ^ this.a.aA);
    this.a.aA = (this.a.o & (this.a.aA ^ 0xFFFFFFFF));
    // bR = a & ~E mirrors s (bits of a outside E). It feeds bO, ao and aV here and aQ later.
    this.a.bR = (this.a.a & (this.a.E ^ 0xFFFFFFFF));
    this.a.bO = (this.a.ak & this.a.bR);
    this.a.ao = (this.a.ac & (this.a.bO ^ 0xFFFFFFFF));
    this.a.ao = (this.a.am ^ this.a.ao);
    this.a.ao = (this.a.M | this.a.ao);
    this.a.ao = (this.a.bh ^ this.a.ao);
    this.a.bO = (this.a.ac & this.a.bO);
    this.a.bO = (this.a.aV ^ this.a.bO);
    // aV is set to ak & bR twice. The first copy is consumed into bL before aV restarts for a
    // second chain into bA.
    this.a.aV = (this.a.ak & this.a.bR);
    this.a.aV = (this.a.aT ^ this.a.aV);
    this.a.bL = (this.a.aV ^ this.a.bL);
    this.a.bL = (this.a.M | this.a.bL);
    this.a.aV = (this.a.ak & this.a.bR);
    this.a.aV = (this.a.bR ^ this.a.aV);
    this.a.aV = (this.a.ac & this.a.aV);
    this.a.aV = (this.a.s ^ this.a.aV);
    this.a.bA = (this.a.aV ^ this.a.bA);
    this.a.bA = (this.a.U & this.a.bA);
    this.a.bA = (this.a.ao ^ this.a.bA);
    // br absorbs the bA result, and the new br is read at once to update cf, ay and bA, so these
    // reads must follow it.
    this.a.br = (this.a.bA ^ this.a.br);
    this.a.cf = (this.a.br | this.a.cf);
    // ay & ~br clears in ay every bit that the updated br has set.
    this.a.ay = (this.a.ay & (this.a.br ^ 0xFFFFFFFF));
    this.a.bA = (this.a.br | this.a.cb);
    this.a.ao = (this.a.ac & this.a.bR);
    this.a.ao = (this.a.bX ^ this.a.ao);
    this.a.ao = (this.a.ao & (this.a.M ^ 0xFFFFFFFF));
    this.a.ao = (this.a.bO ^ this.a.ao);
    this.a.ao = (this.a.U & (this.a.ao ^ 0xFFFFFFFF));
    this.a.ao = (this.a.bm ^ this.a.ao);
    // j is updated from the ao chain. From here j, bE, bl and aL form the next group of masks,
    // with ao, bX, bV and bm reused as temporaries.
    this.a.j = (this.a.ao ^ this.a.j);
    this.a.ao = (this.a.j & this.a.bE);
    this.a.bm = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bO = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bH = (this.a.ao ^ this.a.bH);
    this.a.ao = (this.a.j & (this.a.bE ^ 0xFFFFFFFF));
    this.a.bX = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bX = (this.a.ao ^ this.a.bX);
    this.a.aV = (this.a.ao ^ this.a.bl);
    this.a.s = (this.a.aL & (this.a.aV ^ 0xFFFFFFFF));
    this.a.aT = (this.a.aL & this.a.aV);
    this.a.aT = (this.a.bH ^ this.a.aT);
    this.a.ao = (this.a.ao & this.a.aL);
    this.a.ao = (this.a.bX ^ this.a.ao);
    // bX is reused for bE ^ j; its previous value was already used in ao and ap above.
    this.a.bX = (this.a.bE ^ this.a.j);
    this.a.bH = (this.a.bX & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bV = (this.a.bX ^ this.a.bV);
    this.a.bh = (this.a.aL & this.a.bV);
    this.a.am = (this.a.aL & (this.a.bV ^ 0xFFFFFFFF));
    this.a.am = (this.a.j ^ this.a.am);
    // aw = bE | j followed by bu = aw & ~j gives the bits of bE not in j. For example, bE = 1100
    // and j = 1010 give aw = 1110 and bu = 0100.
    this.a.aw = (this.a.bE | this.a.j);
    this.a.bu = (this.a.aw & (this.a.j ^ 0xFFFFFFFF));
    this.a.bN = (this.a.aL | this.a.bu);
    this.a.bN = (this.a.aV ^ this.a.bN);
    this.a.ci = (this.a.bu ^ this.a.ci);
    this.a.bu = (this.a.ci & this.a.aL);
    this.a.bu = (this.a.j ^ this.a.bu);
    this.a.ci = (this.a.ci & this.a.aL);
    this.a.bm = (this.a.aw ^ this.a.bm);
    this.a.ci = (this.a.bm ^ this.a.ci);
    this.a.aI = (this.a.aw ^ this.a.aI);
    this.a.aI = (this.a.aI & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bm = (this.a.j & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bm = (this.a.bE ^ this.a.bm);
    this.a.bm = (this.a.bm & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bm = (this.a.bV ^ this.a.bm);
    this.a.bV = (this.a.bE & (this.a.j ^ 0xFFFFFFFF));
    this.a.bO = (this.a.bV ^ this.a.bO);
    this.a.s = (this.a.bO ^ this.a.s);
    this.a.bO = (this.a.bV & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bO = (this.a.aw ^ this.a.bO);
    this.a.bh = (this.a.bO ^ this.a.bh);
    this.a.bH = (this.a.bO ^ this.a.bH);
    this.a.bV = (this.a.bV & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bV = (this.a.j ^ this.a.bV);
    this.a.cc = (this.a.bV ^ this.a.cc);
    this.a.bV = (this.a.j ^ this.a.bl);
    this.a.bV = (this.a.aL | this.a.bV);
    this.a.bV = (this.a.bX ^ this.a.bV);
    // aQ continues from its earlier value ak & ~bW through bR and ac, and the result is folded
    // into ap.
    this.a.aQ = (this.a.bR ^ this.a.aQ);
    this.a.aQ = (this.a.ac & this.a.aQ);
    this.a.aQ = (this.a.aS ^ this.a.aQ);
    this.a.ap = (this.a.aQ ^ this.a.ap);
    // aQ then restarts from bw ^ E. bw is overwritten a few lines later, so this read takes bw at
    // its entry value.
    this.a.aQ = (this.a.bw ^ this.a.E);
    this.a.aQ = (this.a.aQ & (this.a.M ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bw ^ this.a.aQ);
    this.a.aQ = (this.a.g | this.a.aQ);
    this.a.bw = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.an = (this.a.bw ^ this.a.an);
    this.a.an = (this.a.g | this.a.an);
    this.a.aS = (this.a.bw & this.a.M);
    this.a.aS = (this.a.ch ^ this.a.aS);
    this.a.aS = (this.a.g | this.a.aS);
    this.a.aS = (this.a.bw ^ this.a.aS);
    this.a.aS = (this.a.o & this.a.aS);
    this.a.aS = (this.a.bJ ^ this.a.aS);
    // After this step aS is fixed for the rest of the block. Many following steps mask with aS or
    // ~aS in combination with P, af and d.
    this.a.aS = (this.a.aS ^ this.a.H);
    // ci keeps only the bits where aS is clear, then mixes with bH before bH is reused as aS & ~P.
    this.a.ci = (this.a.ci & (this.a.aS ^ 0xFFFFFFFF));
    this.a.ci = (this.a.bH ^ this.a.ci);
    this.a.bH = (this.a.aS & (this.a.P ^ 0xFFFFFFFF));
    // bJ reads the fresh bH = aS & ~P before bH is xored with af on the next line.
    this.a.bJ = (this.a.af & this.a.bH);
    this.a.bH = (this.a.bH ^ this.a.af);
    this.a.n = (this.a.bH ^ this.a.n);
    this.a.cc = (this.a.cc | this.a.aS);
    this.a.bH = (this.a.P | this.a.aS);
    this.a.bw = (this.a.af & (this.a.bH ^ 0xFFFFFFFF));
    this.a.bw = (this.a.aS ^ this.a.bw);
    this.a.bw = (this.a.bw & this.a.d);
    this.a.ch = (this.a.af & this.a.bH);
    this.a.bR = (this.a.af & (this.a.bH ^ 0xFFFFFFFF));
    this.a.bX = (this.a.d & (this.a.bR ^ 0xFFFFFFFF));
    this.a.bX = (this.a.by ^ this.a.bX);
    // bH holds P | aS here, so by = bH & ~aS equals P & ~aS. For example, P = 1010 and aS = 1100
    // give bH = 1110 and by = 0010.
    this.a.by = (this.a.bH & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bO = (this.a.bH ^ this.a.af);
    this.a.aw = (this.a.d | this.a.bO);
    this.a.bB = (this.a.bH ^ this.a.bB);
    this.a.bw = (this.a.bB ^ this.a.bw);
    // bB is replaced by aS & P only after its previous value, xored with bH, has been stored in
    // bw.
    this.a.bB = (this.a.aS & this.a.P);
    this.a.aV = (this.a.d | this.a.bB);
    this.a.aW = (this.a.bB ^ this.a.af);
    this.a.aW = (this.a.aW ^ this.a.d);
    // Since bB = aS & P, bI = aS & ~bB equals aS & ~P. It feeds bJ, au and bU.
    this.a.bI = (this.a.aS & (this.a.bB ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.bI ^ this.a.bJ);
    this.a.au = (this.a.bI ^ this.a.au);
    this.a.au = (this.a.d | this.a.au);
    this.a.au = (this.a.af ^ this.a.au);
    this.a.bU = (this.a.bI ^ this.a.bU);
    this.a.bI = (this.a.d & (this.a.bU ^ 0xFFFFFFFF));
    // bc = P ^ aS is read by ch, bZ and bU. It is then narrowed to af & ~bc and rebuilt through
    // bH, d and bR.
    this.a.bc = (this.a.P ^ this.a.aS);
    this.a.ch = (this.a.bc ^ this.a.ch);
    this.a.ch = (this.a.d | this.a.ch);
    this.a.bZ = (this.a.af & this.a.bc);
    this.a.bZ = (this.a.bB ^ this.a.bZ);
    this.a.bZ = (this.a.bZ & (this.a.d ^ 0xFFFFFFFF));
    this.a.bZ = (this.a.bU ^ this.a.bZ);
    // bU reads the same af & bc as bZ but combines it with the new by. The previous bU was
    // consumed into bZ just before.
    this.a.bU = (this.a.af & this.a.bc);
    this.a.bU = (this.a.by ^ this.a.bU);
    this.a.bU = (this.a.d & (this.a.bU ^ 0xFFFFFFFF));
    this.a.bc = (this.a.af & (this.a.bc ^ 0xFFFFFFFF));
    this.a.bc = (this.a.bH ^ this.a.bc);
    this.a.bc = (this.a.d | this.a.bc);
    this.a.bc = (this.a.bR ^ this.a.bc);
    // aB absorbs aS and is then folded into both ch and bx.
    this.a.aB = (this.a.aS ^ this.a.aB);
    this.a.ch = (this.a.aB ^ this.a.ch);
    this.a.bx = (this.a.aB ^ this.a.bx);
    // bu, s, am, bh and aI each take the ~aS mask in turn, combining the j, bE and aL values from
    // earlier with aS.
    this.a.bu = (this.a.aS | this.a.bu);
    this.a.bu = (this.a.ao ^ this.a.bu);
    this.a.ao = (this.a.d & (this.a.aS ^ 0xFFFFFFFF));
    this.a.ao = (this.a.bJ ^ this.a.ao);
    this.a.s = (this.a.s & (this.a.aS ^ 0xFFFFFFFF));
    this.a.s = (this.a.aT ^ this.a.s);
    this.a.am = (this.a.am & (this.a.aS ^ 0xFFFFFFFF));
    this.a.am = (this.a.bV ^ this.a.am);
    // bV = aS ^ (af & ~aS) equals aS | af, because the xor adds back the af bits outside aS. For
    // example, aS = 1100 and af = 1010 give 1100 ^ 0010 = 1110.
    this.a.bV = (this.a.af & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aS ^ this.a.bV);
    // bU absorbs bV before bV is widened by d on the next line.
    this.a.bU = (this.a.bV ^ this.a.bU);
    this.a.bV = (this.a.d | this.a.bV);
    this.a.bh = (this.a.bh & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bh = (this.a.bm ^ this.a.bh);
    this.a.aI = (this.a.aS | this.a.aI);
    this.a.aI = (this.a.bN ^ this.a.aI);
    // bN, ah, at, ax, be and ce are rebuilt from ax, E, M, be and ce. ax and be are read here
    // before their own reassignments further down.
    this.a.bN = (this.a.ax & (this.a.E ^ 0xFFFFFFFF));
    this.a.bN = (this.a.ah ^ this.a.bN);
    this.a.ah = (this.a.bN & this.a.M);
    this.a.at = (this.a.bN ^ this.a.at);
    this.a.bN = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.bN = (this.a.ce ^ this.a.bN);
    this.a.ah = (this.a.bN ^ this.a.ah);
    this.a.ah = (this.a.g | this.a.ah);
    // ax & ~E clears in ax the bits of E. ax's entry value was already read into bN above.
    this.a.ax = (this.a.ax & (this.a.E ^ 0xFFFFFFFF));
    this.a.ax = (this.a.be ^ this.a.ax);
    this.a.ax = (this.a.ax & this.a.M);
    // ce = E ^ ak feeds cg and aJ, which then flow into bL and bk.
    this.a.ce = (this.a.E ^ this.a.ak);
    this.a.cg = (this.a.ce ^ this.a.cg);
    this.a.bL = (this.a.cg ^ this.a.bL);
    this.a.aJ = (this.a.ce ^ this.a.aJ);
    this.a.bk = (this.a.aJ ^ this.a.bk);
    this.a.bk = (this.a.U & (this.a.bk ^ 0xFFFFFFFF));
    this.a.bk = (this.a.ap ^ this.a.bk);
    // l absorbs the bk chain, and bk is then reused for E | ai combined with aO.
    this.a.l = (this.a.bk ^ this.a.l);
    this.a.bk = (this.a.E | this.a.ai);
    this.a.bk = (this.a.aO ^ this.a.bk);
    this.a.ar = (this.a.bk ^ this.a.ar);
    this.a.ax = (this.a.bk ^ this.a.ax);
    this.a.ah = (this.a.ax ^ this.a.ah);
    // ax restarts from E | ai a second time because its previous value has just been folded into
    // ah.
    this.a.ax = (this.a.E | this.a.ai);
    this.a.ax = (this.a.w ^ this.a.ax);
    this.a.ax = (this.a.ax & (this.a.M ^ 0xFFFFFFFF));
    this.a.ax = (this.a.g | this.a.ax);
    this.a.ax = (this.a.ar ^ this.a.ax);
    this.a.ax = (this.a.o & (this.a.ax ^ 0xFFFFFFFF));
    this.a.ar = (this.a.E | this.a.be);
    this.a.ar = (this.a.M & this.a.ar);
    this.a.ar = (this.a.bN ^ this.a.ar);
    this.a.aQ = (this.a.ar ^ this.a.aQ);
    this.a.aA = (this.a.aQ ^ this.a.aA);
    // D receives the combined aA chain. The new D feeds the T/D masks that follow and, later, the
    // steps that combine it with ab.
    this.a.D = (this.a.aA ^ this.a.D);
    // aA = T ^ D is kept for the later steps that combine it with ab.
    this.a.aA = (this.a.T ^ this.a.D);
    this.a.aR = (this.a.D | this.a.aR);
    this.a.aR = (this.a.av ^ this.a.aR);
    // av takes the bits of aR outside br before aR is narrowed to the bits of br outside aR;
    // swapping these two lines would change both.
    this.a.av = (this.a.aR & (this.a.br ^ 0xFFFFFFFF));
    this.a.aR = (this.a.br & (this.a.aR ^ 0xFFFFFFFF));
    this.a.bj = (this.a.bj & (this.a.D ^ 0xFFFFFFFF));
    this.a.bj = (this.a.bg ^ this.a.bj);
    this.a.av = (this.a.bj ^ this.a.av);
    this.a.I = (this.a.av ^ this.a.I);
    this.a.aR = (this.a.bj ^ this.a.aR);
    this.a.bT = (this.a.aR ^ this.a.bT);
    this.a.bP = (this.a.bP & (this.a.D ^ 0xFFFFFFFF));
    this.a.bP = (this.a.aH ^ this.a.bP);
    this.a.aH = (this.a.bP & (this.a.br ^ 0xFFFFFFFF));
    this.a.bP = (this.a.br & (this.a.bP ^ 0xFFFFFFFF));
    // Several masks come from T and D: aR = T & ~D, bg = T & D, aQ = D & ~bg = D & ~T, bN = (D |
    // T) & ~D = T & ~D and bP = D & ~T. For example, T = 1100 and D = 1010 give aR = bN = 0100, bg
    // = 1000 and aQ = bP = 0010.
    this.a.aR = (this.a.T & (this.a.D ^ 0xFFFFFFFF));
    this.a.bj = (this.a.aR & (this.a.L ^ 0xFFFFFFFF));
    this.a.av = (this.a.aR & (this.a.L ^ 0xFFFFFFFF));
    this.a.bg = (this.a.T & this.a.D);
    this.a.aQ = (this.a.D & (this.a.bg ^ 0xFFFFFFFF));
    this.a.ar = (this.a.L | this.a.aQ);
    this.a.bN = (this.a.D | this.a.T);
    this.a.bN = (this.a.bN & (this.a.D ^ 0xFFFFFFFF));
    this.a.bd = (this.a.D | this.a.bd);
    this.a.bd = (this.a.bq ^ this.a.bd);
    this.a.aH = (this.a.bd ^ this.a.aH);
    // ak is updated from the aH chain; every read of ak above used its entry value.
    this.a.ak = (this.a.aH ^ this.a.ak);
    this.a.bP = (this.a.bd ^ this.a.bP);
    this.a.aa = (this.a.bP ^ this.a.aa);
    this.a.bP = (this.a.D & (this.a.T ^ 0xFFFFFFFF));
    this.a.bs = (this.a.E ^ this.a.bs);
    this.a.aq = (this.a.bs ^ this.a.aq);
    this.a.aq = (this.a.aq & (this.a.M ^ 0xFFFFFFFF));
    this.a.aq = (this.a.bW ^ this.a.aq);
    this.a.aq = (this.a.U & this.a.aq);
    this.a.aq = (this.a.bL ^ this.a.aq);
    // aj absorbs the aq chain. The new aj, together with p, x, F, h and N, drives the next block
    // of masks.
    this.a.aj = (this.a.aq ^ this.a.aj);
    this.a.aq = (this.a.F | this.a.aj);
    // bL and bW both start as p & ~aj and are then changed differently below.
    this.a.bL = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bW = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bs = (this.a.p & this.a.aj);
    this.a.bs = (this.a.F & (this.a.bs ^ 0xFFFFFFFF));
    this.a.bD = (this.a.aj ^ this.a.bD);
    this.a.bd = (this.a.aj & (this.a.x ^ 0xFFFFFFFF));
    this.a.aH = (this.a.p & this.a.bd);
    // bd holds aj & ~x, so bq = aj & ~bd reduces to aj & x. For example, aj = 1100 and x = 1010
    // give bd = 0100 and bq = 1000.
    this.a.bq = (this.a.aj & (this.a.bd ^ 0xFFFFFFFF));
    this.a.bk = (this.a.F & (this.a.bq ^ 0xFFFFFFFF));
    this.a.aO = (this.a.p & (this.a.bd ^ 0xFFFFFFFF));
    this.a.aO = (this.a.bd ^ this.a.aO);
    this.a.ap = (this.a.aj & this.a.x);
    this.a.aJ = (this.a.ap ^ this.a.p);
    this.a.aq = (this.a.aJ ^ this.a.aq);
    this.a.aJ = (this.a.aJ & this.a.F);
    this.a.ce = (this.a.p & this.a.aj);
    this.a.cg = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.cg = (this.a.cg & this.a.F);
    // bK is read here at its entry value; it is overwritten two steps later.
    this.a.cg = (this.a.bK ^ this.a.cg);
    this.a.cg = (this.a.h & (this.a.cg ^ 0xFFFFFFFF));
    this.a.bK = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bK = (this.a.bd ^ this.a.bK);
    this.a.bd = (this.a.p & this.a.aj);
    this.a.bd = (this.a.ap ^ this.a.bd);
    this.a.bm = (this.a.bd & this.a.F);
    this.a.aT = (this.a.bd & (this.a.F ^ 0xFFFFFFFF));
    this.a.aT = (this.a.bd ^ this.a.aT);
    this.a.aT = (this.a.h & this.a.aT);
    this.a.aT = (this.a.N | this.a.aT);
    // bd is reset to p & aj because its previous value has been consumed into bm and aT.
    this.a.bd = (this.a.p & this.a.aj);
    this.a.bJ = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.bJ & this.a.F);
    this.a.bJ = (this.a.bD ^ this.a.bJ);
    this.a.bJ = (this.a.h & this.a.bJ);
    // bD becomes x ^ aj; its earlier value was already folded into bJ.
    this.a.bD = (this.a.x ^ this.a.aj);
    this.a.bd = (this.a.bD ^ this.a.bd);
    this.a.bd = (this.a.bd & (this.a.F ^ 0xFFFFFFFF));
    this.a.bd = (this.a.bK ^ this.a.bd);
    this.a.ap = (this.a.p & (this.a.bD ^ 0xFFFFFFFF));
    this.a.ap = (this.a.ap & this.a.F);
    this.a.bL = (this.a.bD ^ this.a.bL);
    this.a.bm = (this.a.bL ^ this.a.bm);
    this.a.bm = (this.a.h & this.a.bm);
    this.a.bm = (this.a.aq ^ this.a.bm);
    this.a.aJ = (this.a.bD ^ this.a.aJ);
    this.a.bG = (this.a.aJ ^ this.a.bG);
    this.a.aJ = (this.a.aj & (this.a.bg ^ 0xFFFFFFFF));
    // bD is replaced by x & ~aj only after the last reads of x ^ aj in bL and aJ above.
    this.a.bD = (this.a.x & (this.a.aj ^ 0xFFFFFFFF));
    this.a.aq = (this.a.F & (this.a.bD ^ 0xFFFFFFFF));
    this.a.aq = (this.a.bK ^ this.a.aq);
    this.a.aq = (this.a.h & this.a.aq);
    this.a.bW = (this.a.bD ^ this.a.bW);
    this.a.bK = (this.a.F & (this.a.bW ^ 0xFFFFFFFF));
    this.a.bK = (this.a.bq ^ this.a.bK);
    this.a.aq = (this.a.bK ^ this.a.aq);
    this.a.aq = (this.a.aq & (this.a.N ^ 0xFFFFFFFF));
    this.a.aq = (this.a.bm ^ this.a.aq);
    // Y absorbs the aq chain, giving the updated Y that is later combined with e and A.
    this.a.Y = (this.a.aq ^ this.a.Y);
    this.a.bW = (this.a.F & (this.a.bW ^ 0xFFFFFFFF));
    this.a.bW = (this.a.aO ^ this.a.bW);
    this.a.cg = (this.a.bW ^ this.a.cg);
    this.a.bW = (this.a.bD | this.a.aj);
    this.a.ce = (this.a.bW ^ this.a.ce);
    this.a.bs = (this.a.ce ^ this.a.bs);
    this.a.bs = (this.a.h & this.a.bs);
    this.a.bs = (this.a.bk ^ this.a.bs);
    this.a.bs = (this.a.bs | this.a.N);
    this.a.bs = (this.a.bG ^ this.a.bs);
    // bs is finished here with C. It is read later by aU and as g | bs.
    this.a.bs = (this.a.bs ^ this.a.C);
    this.a.aH = (this.a.bW ^ this.a.aH);
    this.a.ap = (this.a.aH ^ this.a.ap);
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.bJ & (this.a.N ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.cg ^ this.a.bJ);
    // ac is updated from the bJ chain; every earlier read of ac used its entry value, and later
    // masks with a read this new one.
    this.a.ac = (this.a.bJ ^ this.a.ac);
    this.a.bJ = (this.a.p & this.a.bD);
    this.a.bJ = (this.a.bD ^ this.a.bJ);
    this.a.bJ = (this.a.h & (this.a.bJ ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.bd ^ this.a.bJ);
    this.a.aT = (this.a.bJ ^ this.a.aT);
    // G takes the aT chain; q is later combined with this G.
    this.a.G = (this.a.aT ^ this.a.G);
    // be is finally rebuilt after its entry value has been read for bJ, ar, bN and ax above.
    this.a.be = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.be = (this.a.ai ^ this.a.be);
    this.a.be = (this.a.be & this.a.M);
    this.a.be = (this.a.g | this.a.be);
    this.a.be = (this.a.at ^ this.a.be);
    this.a.ax = (this.a.be ^ this.a.ax);
    // ad absorbs the ax chain, and W and aN are masked by the new ad at once.
    this.a.ad = (this.a.ax ^ this.a.ad);
    this.a.W = (this.a.W & (this.a.ad ^ 0xFFFFFFFF));
    this.a.aN = (this.a.ad & (this.a.aN ^ 0xFFFFFFFF));
    this.a.ax = (this.a.E | this.a.ai);
    this.a.ax = (this.a.M & (this.a.ax ^ 0xFFFFFFFF));
    this.a.an = (this.a.ax ^ this.a.an);
    this.a.an = (this.a.o & this.a.an);
    this.a.an = (this.a.ah ^ this.a.an);
    // Z is updated from the an chain and xored into bM. The block that follows derives masks from
    // Z, f, B and br.
    this.a.Z = (this.a.an ^ this.a.Z);
    this.a.bM = (this.a.Z ^ this.a.bM);
    // an = f | Z is used for ah through B and br before an itself is narrowed to B | an.
    this.a.an = (this.a.f | this.a.Z);
    this.a.ah = (this.a.B | this.a.an);
    this.a.ah = (this.a.br | this.a.ah);
    this.a.an = (this.a.B | this.a.an);
    // ax = Z & ~f, so bJ = Z & ~ax below equals Z & f. For example, Z = 1100 and f = 1010 give ax
    // = 0100 and bJ = 1000.
    this.a.ax = (this.a.Z & (this.a.f ^ 0xFFFFFFFF));
    this.a.be = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    this.a.at = (this.a.ax & (this.a.br ^ 0xFFFFFFFF));
    this.a.aT = (this.a.ax ^ this.a.B);
    this.a.aT = (this.a.aT ^ this.a.br);
    this.a.bJ = (this.a.Z & (this.a.ax ^ 0xFFFFFFFF));
    this.a.bd = (this.a.br | this.a.bJ);
    this.a.bd = (this.a.Z ^ this.a.bd);
    this.a.bD = (this.a.bJ ^ this.a.B);
    this.a.bD = (this.a.bD & (this.a.br ^ 0xFFFFFFFF));
    this.a.bD = (this.a.cb ^ this.a.bD);
    this.a.an = (this.a.bJ ^ this.a.an);
    this.a.an = (this.a.an & (this.a.br ^ 0xFFFFFFFF));
    this.a.an = (this.a.Z ^ this.a.an);
    this.a.bJ = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    // cb is set to B | ax only after its earlier value was read into bD.
    this.a.cb = (this.a.B | this.a.ax);
    this.a.ay = (this.a.cb ^ this.a.ay);
    // cb restarts as Z & ~B; the B | ax value was needed only for ay.
    this.a.cb = (this.a.Z & (this.a.B ^ 0xFFFFFFFF));
    this.a.cg = (this.a.Z & this.a.f);
    this.a.ap = (this.a.f ^ this.a.Z);
    this.a.aH = (this.a.ap & (this.a.B ^ 0xFFFFFFFF));
    this.a.aH = (this.a.cg ^ this.a.aH);
    this.a.cf = (this.a.aH ^ this.a.cf);
    this.a.aH = (this.a.ap & (this.a.B ^ 0xFFFFFFFF));
    this.a.aH = (this.a.ax ^ this.a.aH);
    this.a.cb = (this.a.ap ^ this.a.cb);
    this.a.cb = (this.a.br | this.a.cb);
    // ax is reused for f & ~Z, and both cg variants below start from it.
    this.a.ax = (this.a.f & (this.a.Z ^ 0xFFFFFFFF));
    this.a.cg = (this.a.B | this.a.ax);
    this.a.cg = (this.a.ap ^ this.a.cg);
    this.a.cb = (this.a.cg ^ this.a.cb);
    this.a.cg = (this.a.B | this.a.ax);
    this.a.cg = (this.a.f ^ this.a.cg);
    this.a.bW = (this.a.br | this.a.cg);
    this.a.at = (this.a.cg ^ this.a.at);
    // cg = ax | Z = (f & ~Z) | Z = f | Z. Three copies of cg & ~B then feed bA and ah, bW, and bG.
    this.a.cg = (this.a.ax | this.a.Z);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bA = (this.a.bG ^ this.a.bA);
    this.a.ah = (this.a.bG ^ this.a.ah);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bG = (this.a.Z ^ this.a.bG);
    this.a.bW = (this.a.bG ^ this.a.bW);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bG = (this.a.ap ^ this.a.bG);
    this.a.bG = (this.a.br | this.a.bG);
    this.a.bJ = (this.a.cg ^ this.a.bJ);
    this.a.bG = (this.a.bJ ^ this.a.bG);
    this.a.bJ = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.br | this.a.bJ);
    this.a.bJ = (this.a.bM ^ this.a.bJ);
    this.a.be = (this.a.ax ^ this.a.be);
    this.a.be = (this.a.be ^ this.a.br);
    // Another block begins here. It reads r, b, z, H, al and aZ at their entry values before
    // rewriting them as temporaries.
    this.a.b = (this.a.r & (this.a.b ^ 0xFFFFFFFF));
    this.a.z = (this.a.b & (this.a.z ^ 0xFFFFFFFF));
    this.a.z = (this.a.H & (this.a.z ^ 0xFFFFFFFF));
    this.a.aC = (this.a.z ^ this.a.aC);
    this.a.aC = (this.a.aC | this.a.al);
    this.a.aC = (this.a.aZ ^ this.a.aC);
    // m is updated, and the next steps build masks from m with e, aX, K, bi, bQ, u, ba and bz.
    this.a.m = (this.a.aC ^ this.a.m);
    this.a.aC = (this.a.m & (this.a.aX ^ 0xFFFFFFFF));
    this.a.aC = (this.a.aC & (this.a.K ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.m & this.a.e);
    this.a.aZ = (this.a.u ^ this.a.aZ);
    // z and H were read above at their old values; they now serve as temporaries in this block.
    this.a.z = (this.a.e ^ this.a.m);
    this.a.H = (this.a.m & (this.a.bi ^ 0xFFFFFFFF));
    this.a.H = (this.a.bi ^ this.a.H);
    this.a.H = (this.a.H | this.a.K);
    // b is reset to m & e; its previous value r & ~b was consumed into z.
    this.a.b = (this.a.m & this.a.e);
    this.a.b = (this.a.as ^ this.a.b);
    this.a.as = (this.a.m & (this.a.bQ ^ 0xFFFFFFFF));
    this.a.as = (this.a.bi ^ this.a.as);
    this.a.r = (this.a.as | this.a.K);
    this.a.r = (this.a.z ^ this.a.r);
    this.a.as = (this.a.as | this.a.K);
    this.a.as = (this.a.b ^ this.a.as);
    this.a.as = (this.a.C | this.a.as);
    this.a.b = (this.a.m & (this.a.u ^ 0xFFFFFFFF));
    this.a.b = (this.a.aU ^ this.a.b);
    this.a.H = (this.a.b ^ this.a.H);
    this.a.ba = (this.a.m & this.a.ba);
    this.a.ba = (this.a.K | this.a.ba);
    this.a.b = (this.a.m & (this.a.e ^ 0xFFFFFFFF));
    this.a.b = (this.a.bQ ^ this.a.b);
    this.a.ba = (this.a.b ^ this.a.ba);
    this.a.as = (this.a.ba ^ this.a.as);
    // bz = m & ~bz reads bz's own entry value before replacing it, and bz is rewritten again three
    // steps later.
    this.a.bz = (this.a.m & (this.a.bz ^ 0xFFFFFFFF));
    this.a.bz = (this.a.aX ^ this.a.bz);
    this.a.aC = (this.a.bz ^ this.a.aC);
    this.a.bz = (this.a.m & (this.a.bQ ^ 0xFFFFFFFF));
    this.a.bz = (this.a.bz & (this.a.K ^ 0xFFFFFFFF));
    this.a.bz = (this.a.aZ ^ this.a.bz);
    this.a.bz = (this.a.bz & (this.a.C ^ 0xFFFFFFFF));
    this.a.bz = (this.a.r ^ this.a.bz);
    // bQ is narrowed to m & bQ only after the two reads of m & ~bQ above.
    this.a.bQ = (this.a.m & this.a.bQ);
    this.a.bQ = (this.a.bi ^ this.a.bQ);
    this.a.az = (this.a.bQ ^ this.a.az);
    this.a.az = (this.a.C | this.a.az);
    this.a.az = (this.a.H ^ this.a.az);
    // ag is read as a mask while still at its entry value; it is updated much further down.
    this.a.H = (this.a.ag & (this.a.az ^ 0xFFFFFFFF));
    this.a.H = (this.a.as ^ this.a.H);
    // al absorbs the H chain. From here al, F, N, ad and V drive many masks.
    this.a.al = (this.a.H ^ this.a.al);
    // H = F & ~al; later uses of N & ~H keep the bits of N outside this mask.
    this.a.H = (this.a.F & (this.a.al ^ 0xFFFFFFFF));
    this.a.bi = (this.a.N & (this.a.H ^ 0xFFFFFFFF));
    this.a.r = (this.a.H ^ this.a.N);
    this.a.r = (this.a.r & (this.a.ad ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.N & this.a.H);
    this.a.aZ = (this.a.aZ & (this.a.ad ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.H ^ this.a.aZ);
    this.a.aX = (this.a.F & (this.a.H ^ 0xFFFFFFFF));
    this.a.ba = (this.a.N & (this.a.aX ^ 0xFFFFFFFF));
    this.a.ba = (this.a.aX ^ this.a.ba);
    this.a.aX = (this.a.N & (this.a.aX ^ 0xFFFFFFFF));
    this.a.aX = (this.a.ad | this.a.aX);
    this.a.b = (this.a.N & (this.a.H ^ 0xFFFFFFFF));
    // aU = al ^ F; z, bM, ap, bi and W each combine it with N and ad.
    this.a.aU = (this.a.al ^ this.a.F);
    this.a.z = (this.a.N & this.a.aU);
    this.a.z = (this.a.H ^ this.a.z);
    this.a.bM = (this.a.N & this.a.aU);
    this.a.ap = (this.a.aU ^ this.a.N);
    this.a.ap = (this.a.ap & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bi = (this.a.aU ^ this.a.bi);
    this.a.aX = (this.a.bi ^ this.a.aX);
    this.a.aU = (this.a.N & (this.a.aU ^ 0xFFFFFFFF));
    this.a.aU = (this.a.H ^ this.a.aU);
    this.a.W = (this.a.aU ^ this.a.W);
    this.a.W = (this.a.V & (this.a.W ^ 0xFFFFFFFF));
    this.a.aU = (this.a.al & this.a.F);
    this.a.aU = (this.a.N & this.a.aU);
    this.a.aU = (this.a.F ^ this.a.aU);
    this.a.aU = (this.a.ad | this.a.aU);
    this.a.H = (this.a.N & (this.a.al ^ 0xFFFFFFFF));
    this.a.aU = (this.a.H ^ this.a.aU);
    // m absorbs this bu chain, so m changes a second time within one call.
    this.a.bu = (this.a.al & (this.a.bu ^ 0xFFFFFFFF));
    this.a.bu = (this.a.am ^ this.a.bu);
    this.a.m = (this.a.bu ^ this.a.m);
    this.a.ci = (this.a.ci & (this.a.al ^ 0xFFFFFFFF));
    this.a.ci = (this.a.aI ^ this.a.ci);
    // E is updated late in the round from the ci chain; the many earlier reads of E used its entry
    // value.
    this.a.E = (this.a.ci ^ this.a.E);
    this.a.ci = (this.a.al | this.a.F);
    this.a.bo = (this.a.ci ^ this.a.bo);
    this.a.bu = (this.a.ad & (this.a.bo ^ 0xFFFFFFFF));
    this.a.bu = (this.a.ba ^ this.a.bu);
    this.a.bu = (this.a.V & (this.a.bu ^ 0xFFFFFFFF));
    this.a.bo = (this.a.ad | this.a.bo);
    this.a.am = (this.a.ad & (this.a.ci ^ 0xFFFFFFFF));
    this.a.am = (this.a.bi ^ this.a.am);
    this.a.am = (this.a.V & this.a.am);
    this.a.bi = (this.a.N & this.a.al);
    this.a.bh = (this.a.al & (this.a.bh ^ 0xFFFFFFFF));
    this.a.bh = (this.a.aI ^ this.a.bh);
    this.a.A = (this.a.bh ^ this.a.A);
    this.a.bh = (this.a.Y & this.a.A);
    this.a.aI = (this.a.I ^ this.a.A);
    this.a.H = (this.a.I & this.a.A);
    this.a.cg = (this.a.I & (this.a.A ^ 0xFFFFFFFF));
    this.a.bk = (this.a.A | this.a.cg);
    this.a.ce = (this.a.A & (this.a.I ^ 0xFFFFFFFF));
    this.a.aO = (this.a.A | this.a.I);
    this.a.aq = (this.a.N & (this.a.al ^ 0xFFFFFFFF));
    this.a.aq = (this.a.al ^ this.a.aq);
    this.a.bm = (this.a.aq & (this.a.ad ^ 0xFFFFFFFF));
    this.a.cc = (this.a.al & this.a.cc);
    this.a.cc = (this.a.s ^ this.a.cc);
    this.a.O = (this.a.cc ^ this.a.O);
    this.a.bt = (this.a.al ^ this.a.bt);
    this.a.aN = (this.a.bt ^ this.a.aN);
    this.a.ap = (this.a.bt ^ this.a.ap);
    this.a.ap = (this.a.V & this.a.ap);
    this.a.ap = (this.a.aN ^ this.a.ap);
    this.a.aN = (this.a.al & (this.a.F ^ 0xFFFFFFFF));
    this.a.bM = (this.a.aN ^ this.a.bM);
    this.a.r = (this.a.bM ^ this.a.r);
    this.a.W = (this.a.r ^ this.a.W);
    this.a.bv = (this.a.aN ^ this.a.bv);
    this.a.bv = (this.a.bv & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bv = (this.a.z ^ this.a.bv);
    this.a.bv = (this.a.V & this.a.bv);
    this.a.bv = (this.a.aZ ^ this.a.bv);
    this.a.bv = (this.a.aL | this.a.bv);
    this.a.bi = (this.a.aN ^ this.a.bi);
    this.a.bi = (this.a.V & (this.a.bi ^ 0xFFFFFFFF));
    this.a.bi = (this.a.aX ^ this.a.bi);
    this.a.bv = (this.a.bi ^ this.a.bv);
    // i takes the bv chain; it is read later as a mask for bI.
    this.a.i = (this.a.bv ^ this.a.i);
    this.a.bv = (this.a.N & this.a.aN);
    this.a.bv = (this.a.aN ^ this.a.bv);
    this.a.bv = (this.a.bv & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bv = (this.a.ci ^ this.a.bv);
    this.a.bu = (this.a.bv ^ this.a.bu);
    this.a.bu = (this.a.bu & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bu = (this.a.W ^ this.a.bu);
    this.a.bu = (this.a.bu ^ this.a.ag);
    this.a.b = (this.a.aN ^ this.a.b);
    this.a.bm = (this.a.b ^ this.a.bm);
    this.a.am = (this.a.bm ^ this.a.am);
    this.a.aN = (this.a.F | this.a.aN);
    this.a.bm = (this.a.aN ^ this.a.N);
    this.a.bm = (this.a.bm & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aq ^ this.a.bm);
    this.a.bm = (this.a.V & (this.a.bm ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aU ^ this.a.bm);
    this.a.bm = (this.a.aL | this.a.bm);
    this.a.bm = (this.a.ap ^ this.a.bm);
    // ai is updated from bm. bm then becomes ai ^ (E | ai) = E & ~ai, while ap, aq and W all equal
    // ai & ~E. For example, E = 1100 and ai = 1010 give bm = 0100 and ap = 0010.
    this.a.ai = (this.a.bm ^ this.a.ai);
    this.a.bm = (this.a.E | this.a.ai);
    this.a.bm = (this.a.ai ^ this.a.bm);
    this.a.ap = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aU = (this.a.ai & (this.a.bs ^ 0xFFFFFFFF));
    this.a.aq = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.b = (this.a.E | this.a.ai);
    this.a.W = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aN = (this.a.N & this.a.aN);
    this.a.aN = (this.a.ci ^ this.a.aN);
    this.a.bo = (this.a.aN ^ this.a.bo);
    this.a.bo = (this.a.V & this.a.bo);
    this.a.aN = (this.a.ad | this.a.aN);
    this.a.aN = (this.a.ba ^ this.a.aN);
    this.a.bo = (this.a.aN ^ this.a.bo);
    this.a.bo = (this.a.bo & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bo = (this.a.am ^ this.a.bo);
    // k absorbs bo; the new k is read as a mask by several later steps.
    this.a.k = (this.a.bo ^ this.a.k);
    this.a.az = (this.a.az & (this.a.ag ^ 0xFFFFFFFF));
    this.a.az = (this.a.as ^ this.a.az);
    // ab absorbs the az chain. It is then combined with D, T, L, bg, bP, aA and aR to form the
    // inputs for c, e, q and w.
    this.a.ab = (this.a.az ^ this.a.ab);
    this.a.az = (this.a.D ^ this.a.ab);
    this.a.az = (this.a.az & (this.a.L ^ 0xFFFFFFFF));
    this.a.as = (this.a.ab & this.a.bg);
    this.a.as = (this.a.as & (this.a.L ^ 0xFFFFFFFF));
    this.a.bo = (this.a.ab & this.a.bP);
    this.a.bo = (this.a.aA ^ this.a.bo);
    this.a.bo = (this.a.bo & (this.a.L ^ 0xFFFFFFFF));
    this.a.am = (this.a.ab & this.a.aA);
    this.a.am = (this.a.aA ^ this.a.am);
    this.a.aN = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.aN = (this.a.aN & this.a.L);
    this.a.ba = (this.a.ab & (this.a.T ^ 0xFFFFFFFF));
    this.a.bj = (this.a.ba ^ this.a.bj);
    this.a.bj = (this.a.aj & this.a.bj);
    this.a.ba = (this.a.ab & (this.a.T ^ 0xFFFFFFFF));
    this.a.ba = (this.a.aQ ^ this.a.ba);
    this.a.bo = (this.a.ba ^ this.a.bo);
    this.a.bj = (this.a.bo ^ this.a.bj);
    this.a.bj = (this.a.bj | this.a.h);
    this.a.bo = (this.a.aR ^ this.a.ab);
    this.a.bo = (this.a.bo ^ this.a.L);
    this.a.ba = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.ba = (this.a.D ^ this.a.ba);
    this.a.ci = (this.a.ba & (this.a.L ^ 0xFFFFFFFF));
    this.a.ci = (this.a.aA ^ this.a.ci);
    this.a.ba = (this.a.L | this.a.ba);
    this.a.ba = (this.a.ab ^ this.a.ba);
    this.a.ba = (this.a.aj & this.a.ba);
    this.a.ba = (this.a.ci ^ this.a.ba);
    this.a.bj = (this.a.ba ^ this.a.bj);
    // c is updated here. bj, ba and bv all start as c & ~bT and then take different paths.
    this.a.c = (this.a.bj ^ this.a.c);
    this.a.bj = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.ba = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.ci = (this.a.cg & this.a.c);
    this.a.ci = (this.a.k | this.a.ci);
    this.a.bv = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.bv = (this.a.c ^ this.a.bv);
    this.a.bi = (this.a.aI & (this.a.c ^ 0xFFFFFFFF));
    this.a.aX = (this.a.c & (this.a.ce ^ 0xFFFFFFFF));
    this.a.aX = (this.a.aX & (this.a.k ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.bg ^ this.a.aZ);
    this.a.av = (this.a.aZ ^ this.a.av);
    this.a.av = (this.a.aj & this.a.av);
    this.a.aZ = (this.a.ab & this.a.bg);
    this.a.aZ = (this.a.aA ^ this.a.aZ);
    this.a.z = (this.a.ab & this.a.T);
    this.a.aN = (this.a.z ^ this.a.aN);
    this.a.aN = (this.a.aj & this.a.aN);
    this.a.aN = (this.a.as ^ this.a.aN);
    this.a.aN = (this.a.h | this.a.aN);
    this.a.z = (this.a.L | this.a.z);
    this.a.z = (this.a.am ^ this.a.z);
    this.a.av = (this.a.z ^ this.a.av);
    this.a.aR = (this.a.ab & this.a.aR);
    this.a.aR = (this.a.D ^ this.a.aR);
    this.a.ar = (this.a.aR ^ this.a.ar);
    this.a.ar = (this.a.aj & (this.a.ar ^ 0xFFFFFFFF));
    this.a.bP = (this.a.bP ^ this.a.ab);
    this.a.aR = (this.a.ab & (this.a.bg ^ 0xFFFFFFFF));
    this.a.aR = (this.a.bN ^ this.a.aR);
    this.a.aR = (this.a.L & (this.a.aR ^ 0xFFFFFFFF));
    this.a.aR = (this.a.aZ ^ this.a.aR);
    this.a.aJ = (this.a.aR ^ this.a.aJ);
    this.a.aN = (this.a.aJ ^ this.a.aN);
    // e is updated, and masks from the new e, A and Y follow. r, bM, bt and cc all start as Y &
    // bN.
    this.a.e = (this.a.aN ^ this.a.e);
    this.a.aN = (this.a.m & this.a.e);
    this.a.aJ = (this.a.e & this.a.A);
    this.a.aR = (this.a.Y & this.a.aJ);
    this.a.bh = (this.a.aJ ^ this.a.bh);
    this.a.bN = (this.a.e & (this.a.A ^ 0xFFFFFFFF));
    // bN holds e & ~A, so z = e & ~bN equals e & A.
    this.a.z = (this.a.e & (this.a.bN ^ 0xFFFFFFFF));
    this.a.am = (this.a.Y & (this.a.z ^ 0xFFFFFFFF));
    this.a.as = (this.a.Y & (this.a.bN ^ 0xFFFFFFFF));
    this.a.r = (this.a.Y & this.a.bN);
    this.a.bM = (this.a.Y & this.a.bN);
    this.a.bt = (this.a.Y & this.a.bN);
    this.a.bt = (this.a.A ^ this.a.bt);
    this.a.aR = (this.a.bN ^ this.a.aR);
    this.a.cc = (this.a.Y & this.a.bN);
    this.a.bN = (this.a.Y & (this.a.bN ^ 0xFFFFFFFF));
    this.a.bN = (this.a.A ^ this.a.bN);
    this.a.s = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.s = (this.a.e ^ this.a.s);
    this.a.bK = (this.a.A ^ this.a.e);
    this.a.as = (this.a.bK ^ this.a.as);
    this.a.bq = (this.a.Y & (this.a.bK ^ 0xFFFFFFFF));
    this.a.bq = (this.a.aJ ^ this.a.bq);
    this.a.aJ = (this.a.Y & this.a.bK);
    this.a.aJ = (this.a.z ^ this.a.aJ);
    // z is reused for A | e and then again for A & ~e. Each value is read by the next few lines
    // before the next reset.
    this.a.z = (this.a.A | this.a.e);
    this.a.cc = (this.a.z ^ this.a.cc);
    this.a.am = (this.a.z ^ this.a.am);
    this.a.bL = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.bL = (this.a.bK ^ this.a.bL);
    this.a.aB = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.aB = (this.a.z ^ this.a.aB);
    this.a.z = (this.a.A & (this.a.e ^ 0xFFFFFFFF));
    this.a.bR = (this.a.Y & this.a.z);
    this.a.bM = (this.a.z ^ this.a.bM);
    this.a.bH = (this.a.z | this.a.e);
    this.a.by = (this.a.Y & this.a.bH);
    this.a.by = (this.a.bK ^ this.a.by);
    this.a.bB = (this.a.Y & this.a.bH);
    this.a.bB = (this.a.A ^ this.a.bB);
    this.a.bY = (this.a.ab & (this.a.aQ ^ 0xFFFFFFFF));
    this.a.bY = (this.a.aA ^ this.a.bY);
    this.a.bY = (this.a.L | this.a.bY);
    this.a.bY = (this.a.aZ ^ this.a.bY);
    this.a.ar = (this.a.bY ^ this.a.ar);
    this.a.ar = (this.a.ar & (this.a.h ^ 0xFFFFFFFF));
    this.a.ar = (this.a.av ^ this.a.ar);
    // q absorbs the ar chain, and ar, av, bY and aZ are then taken from q and G. For example, q =
    // 1100 and G = 1010 give ar = 1110, av = 0100, bY = 0110 and aZ = 1000.
    this.a.q = (this.a.ar ^ this.a.q);
    this.a.ar = (this.a.q & (this.a.G ^ 0xFFFFFFFF));
    this.a.ar = (this.a.G ^ this.a.ar);
    this.a.av = (this.a.q & (this.a.G ^ 0xFFFFFFFF));
    this.a.bY = (this.a.G ^ this.a.q);
    this.a.aZ = (this.a.q & this.a.G);
    this.a.aQ = (this.a.ab & (this.a.aQ ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bg ^ this.a.aQ);
    this.a.az = (this.a.aQ ^ this.a.az);
    this.a.aQ = (this.a.aj & (this.a.az ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bo ^ this.a.aQ);
    this.a.az = (this.a.aj & this.a.az);
    this.a.bo = (this.a.T ^ this.a.ab);
    this.a.bo = (this.a.bo & (this.a.L ^ 0xFFFFFFFF));
    this.a.bo = (this.a.bP ^ this.a.bo);
    this.a.az = (this.a.bo ^ this.a.az);
    this.a.az = (this.a.az & (this.a.h ^ 0xFFFFFFFF));
    this.a.az = (this.a.aQ ^ this.a.az);
    // w absorbs az. From w, ai and E come W, aQ, bP, bg, aA, bC, aq, aE, aD, aY, ae, bp and a new
    // az.
    this.a.w = (this.a.az ^ this.a.w);
    this.a.az = (this.a.ai | this.a.w);
    this.a.W = (this.a.az ^ this.a.W);
    this.a.aQ = (this.a.az & (this.a.ai ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.E | this.a.aQ);
    this.a.bo = (this.a.w & this.a.ai);
    this.a.bP = (this.a.E | this.a.bo);
    this.a.bP = (this.a.az ^ this.a.bP);
    this.a.bg = (this.a.E | this.a.bo);
    this.a.aA = (this.a.ai & (this.a.bo ^ 0xFFFFFFFF));
    this.a.bC = (this.a.aA ^ this.a.E);
    this.a.aq = (this.a.w ^ this.a.aq);
    this.a.aE = (this.a.w ^ this.a.ai);
    this.a.aD = (this.a.E | this.a.aE);
    this.a.aD = (this.a.bo ^ this.a.aD);
    this.a.aY = (this.a.aE & (this.a.E ^ 0xFFFFFFFF));
    this.a.aY = (this.a.az ^ this.a.aY);
    this.a.az = (this.a.w & (this.a.ai ^ 0xFFFFFFFF));
    this.a.bg = (this.a.az ^ this.a.bg);
    this.a.ae = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.ae = (this.a.ai ^ this.a.ae);
    // bp and az take the same value az & ~E. az is then xored with aE, so bp keeps the copy
    // without that xor.
    this.a.bp = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.az = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.az = (this.a.aE ^ this.a.az);
    // aK reads bQ as narrowed above and aC from earlier in the round.
    this.a.aK = (this.a.bQ ^ this.a.aK);
    this.a.aK = (this.a.C | this.a.aK);
    this.a.aK = (this.a.aC ^ this.a.aK);
    this.a.aC = (this.a.ag & (this.a.aK ^ 0xFFFFFFFF));
    this.a.aC = (this.a.bz ^ this.a.aC);
    // X takes the aC chain. bI, au, bU, bO, aw, bZ, n and bV each use X or ~X as a mask next.
    this.a.X = (this.a.aC ^ this.a.X);
    this.a.bI = (this.a.X | this.a.bI);
    this.a.bI = (this.a.aV ^ this.a.bI);
    this.a.bI = (this.a.bE | this.a.bI);
    this.a.au = (this.a.X | this.a.au);
    this.a.au = (this.a.bx ^ this.a.au);
    this.a.bU = (this.a.X | this.a.bU);
    this.a.bU = (this.a.ao ^ this.a.bU);
    this.a.bU = (this.a.bU & (this.a.bE ^ 0xFFFFFFFF));
    this.a.bO = (this.a.bO & (this.a.X ^ 0xFFFFFFFF));
    this.a.bO = (this.a.aW ^ this.a.bO);
    this.a.aw = (this.a.X | this.a.aw);
    this.a.aw = (this.a.bc ^ this.a.aw);
    this.a.aw = (this.a.bE | this.a.aw);
    this.a.aw = (this.a.bO ^ this.a.aw);
    // o is updated from aw; its entry value was read as a mask in the aA, aS, ax and an chains.
    this.a.o = (this.a.aw ^ this.a.o);
    this.a.aw = (this.a.o | this.a.E);
    this.a.bO = (this.a.b & (this.a.o ^ 0xFFFFFFFF));
    this.a.bZ = (this.a.X | this.a.bZ);
    this.a.bZ = (this.a.ch ^ this.a.bZ);
    this.a.bI = (this.a.bZ ^ this.a.bI);
    // a is updated, and the following masks combine it with G, i, ac and E. bZ, ch, ao, bx and aV
    // all start as ac & ~a.
    this.a.a = (this.a.bI ^ this.a.a);
    this.a.bI = (this.a.G & (this.a.a ^ 0xFFFFFFFF));
    this.a.bI = (this.a.i & (this.a.bI ^ 0xFFFFFFFF));
    this.a.bZ = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.ch = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.bc = (this.a.ac & this.a.a);
    this.a.aW = (this.a.ac & this.a.a);
    this.a.aW = (this.a.E & (this.a.aW ^ 0xFFFFFFFF));
    this.a.ao = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.av = (this.a.a & this.a.av);
    this.a.bY = (this.a.bY & (this.a.a ^ 0xFFFFFFFF));
    this.a.bx = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.bx = (this.a.bx & this.a.E);
    this.a.aV = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.n = (this.a.n & (this.a.X ^ 0xFFFFFFFF));
    this.a.n = (this.a.bX ^ this.a.n);
    this.a.n = (this.a.bE | this.a.n);
    this.a.n = (this.a.au ^ this.a.n);
    // K absorbs n; its entry value was read throughout the m block.
    this.a.K = (this.a.n ^ this.a.K);
    this.a.bV = (this.a.bV & (this.a.X ^ 0xFFFFFFFF));
    this.a.bV = (this.a.bw ^ this.a.bV);
    this.a.bU = (this.a.bV ^ this.a.bU);
    // bb is updated from bU. Together with ce, I, bk, aO, aI and A, it forms the inputs to n, bi,
    // bV, cg, aC, aX, H and bU.
    this.a.bb = (this.a.bU ^ this.a.bb);
    this.a.bU = (this.a.bb & this.a.ce);
    this.a.bU = (this.a.bU & (this.a.c ^ 0xFFFFFFFF));
    this.a.bV = (this.a.ce ^ this.a.bb);
    this.a.bV = (this.a.c | this.a.bV);
    this.a.bw = (this.a.bb & this.a.I);
    this.a.bw = (this.a.H ^ this.a.bw);
    this.a.H = (this.a.bw & (this.a.c ^ 0xFFFFFFFF));
    this.a.n = (this.a.bb & this.a.bk);
    this.a.n = (this.a.c | this.a.n);
    this.a.au = (this.a.bb & (this.a.aO ^ 0xFFFFFFFF));
    this.a.au = (this.a.aI ^ this.a.au);
    this.a.bi = (this.a.au ^ this.a.bi);
    this.a.bi = (this.a.bi & (this.a.k ^ 0xFFFFFFFF));
    this.a.bi = (this.a.bU ^ this.a.bi);
    this.a.bU = (this.a.bb & (this.a.I ^ 0xFFFFFFFF));
    this.a.bU = (this.a.aI ^ this.a.bU);
    this.a.n = (this.a.bU ^ this.a.n);
    this.a.bU = (this.a.bb & this.a.I);
    this.a.bU = (this.a.I ^ this.a.bU);
    this.a.bU = (this.a.c | this.a.bU);
    this.a.cg = (this.a.bb & this.a.cg);
    this.a.bV = (this.a.cg ^ this.a.bV);
    this.a.bV = (this.a.bV | this.a.k);
    this.a.cg = (this.a.bb & this.a.I);
    this.a.cg = (this.a.ce ^ this.a.cg);
    this.a.cg = (this.a.cg & (this.a.c ^ 0xFFFFFFFF));
    this.a.cg = (this.a.bw ^ this.a.cg);
    this.a.cg = (this.a.cg & (this.a.k ^ 0xFFFFFFFF));
    this.a.cg = (this.a.n ^ this.a.cg);
    this.a.n = (this.a.c | this.a.bb);
    this.a.n = (this.a.k & this.a.n);
    this.a.bw = (this.a.bb & (this.a.aI ^ 0xFFFFFFFF));
    this.a.bw = (this.a.I ^ this.a.bw);
    this.a.bX = (this.a.c | this.a.bw);
    this.a.aC = (this.a.bb & (this.a.I ^ 0xFFFFFFFF));
    this.a.aC = (this.a.c | this.a.aC);
    this.a.aC = (this.a.bw ^ this.a.aC);
    this.a.aO = (this.a.bb & (this.a.aO ^ 0xFFFFFFFF));
    this.a.aO = (this.a.ce ^ this.a.aO);
    this.a.bw = (this.a.bb & this.a.ce);
    this.a.bw = (this.a.A ^ this.a.bw);
    this.a.bw = (this.a.c | this.a.bw);
    this.a.bw = (this.a.au ^ this.a.bw);
    this.a.aX = (this.a.bw ^ this.a.aX);
    this.a.bw = (this.a.bb & (this.a.A ^ 0xFFFFFFFF));
    this.a.bw = (this.a.aI ^ this.a.bw);
    this.a.bU = (this.a.bw ^ this.a.bU);
    this.a.n = (this.a.bU ^ this.a.n);
    this.a.bU = (this.a.k | this.a.bU);
    this.a.bU = (this.a.aC ^ this.a.bU);
    this.a.H = (this.a.bw ^ this.a.H);
    this.a.H = (this.a.H | this.a.k);
    this.a.H = (this.a.aO ^ this.a.H);
    this.a.aO = (this.a.bb & (this.a.ce ^ 0xFFFFFFFF));
    this.a.aO = (this.a.I ^ this.a.aO);
    this.a.aO = (this.a.aO & (this.a.c ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aO ^ this.a.bV);
    this.a.bk = (this.a.bb & this.a.bk);
    this.a.bk = (this.a.ce ^ this.a.bk);
    this.a.bX = (this.a.bk ^ this.a.bX);
    this.a.ci = (this.a.bX ^ this.a.ci);
    this.a.ag = (this.a.aK & (this.a.ag ^ 0xFFFFFFFF));
    this.a.ag = (this.a.bz ^ this.a.ag);
    // J is updated from ag, which was rebuilt from aK just before, after every earlier read of ag.
    this.a.J = (this.a.ag ^ this.a.J);
    this.a.cf = (this.a.J | this.a.cf);
    this.a.cf = (this.a.bD ^ this.a.cf);
    this.a.cf = (this.a.cf & this.a.R);
    this.a.an = (this.a.an & (this.a.J ^ 0xFFFFFFFF));
    this.a.an = (this.a.be ^ this.a.an);
    this.a.ax = (this.a.J | this.a.ax);
    this.a.ax = (this.a.aT ^ this.a.ax);
    // aT = t & ~J, so be = t & ~aT equals t & J. For example, t = 1100 and J = 1010 give aT = 0100
    // and be = 1000.
    this.a.aT = (this.a.t & (this.a.J ^ 0xFFFFFFFF));
    this.a.be = (this.a.t & (this.a.aT ^ 0xFFFFFFFF));
    this.a.bD = (this.a.d | this.a.be);
    this.a.ag = (this.a.B | this.a.be);
    this.a.be = (this.a.B | this.a.be);
    this.a.be = (this.a.af & this.a.be);
    this.a.bz = (this.a.aT & (this.a.B ^ 0xFFFFFFFF));
    this.a.bz = (this.a.aT ^ this.a.bz);
    this.a.bz = (this.a.af & this.a.bz);
    this.a.cb = (this.a.cb & (this.a.J ^ 0xFFFFFFFF));
    this.a.cb = (this.a.bW ^ this.a.cb);
    this.a.cf = (this.a.cb ^ this.a.cf);
    // g absorbs cf. Then cf = bs ^ (g | bs) equals g & ~bs; for example, g = 1100 and bs = 1010
    // give 0100. cb and cf are both that value masked by ai.
    this.a.g = (this.a.cf ^ this.a.g);
    this.a.cf = (this.a.g | this.a.bs);
    this.a.cf = (this.a.bs ^ this.a.cf);
    this.a.cb = (this.a.cf & this.a.ai);
    this.a.cf = (this.a.cf & this.a.ai);
    this.a.bW = (this.a.ai & (this.a.g ^ 0xFFFFFFFF));
    this.a.bW = (this.a.aa & (this.a.bW ^ 0xFFFFFFFF));
    this.a.aK = (this.a.g | this.a.bs);
    this.a.bX = (this.a.aK & (this.a.ai ^ 0xFFFFFFFF));
    this.a.aK = (this.a.ai | this.a.aK);
    this.a.bk = (this.a.J ^ this.a.B);
    this.a.bk = (this.a.af & this.a.bk);
    this.a.ce = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.ce = (this.a.t ^ this.a.ce);
    this.a.ce = (this.a.af & (this.a.ce ^ 0xFFFFFFFF));
    this.a.ce = (this.a.t ^ this.a.ce);
    this.a.ce = (this.a.d | this.a.ce);
    this.a.ce = (this.a.bz ^ this.a.ce);
    this.a.ce = (this.a.ce & (this.a.l ^ 0xFFFFFFFF));
    this.a.bA = (this.a.J | this.a.bA);
    this.a.bA = (this.a.ah ^ this.a.bA);
    this.a.bA = (this.a.R & (this.a.bA ^ 0xFFFFFFFF));
    this.a.bA = (this.a.an ^ this.a.bA);
    // bF absorbs bA. The next steps use ~bF as a mask on bV, aX and bv, and bF | x on bi and H.
    this.a.bF = (this.a.bA ^ this.a.bF);
    this.a.bV = (this.a.bV & (this.a.bF ^ 0xFFFFFFFF));
    this.a.bV = (this.a.n ^ this.a.bV);
    // N and T are updated only after their last reads as masks in this round.
    this.a.N = (this.a.bV ^ this.a.N);
    this.a.aX = (this.a.aX & (this.a.bF ^ 0xFFFFFFFF));
    this.a.aX = (this.a.ci ^ this.a.aX);
    this.a.T = (this.a.aX ^ this.a.T);
    this.a.aX = (this.a.c & (this.a.bF ^ 0xFFFFFFFF));
    this.a.bi = (this.a.bF | this.a.bi);
    this.a.bi = (this.a.cg ^ this.a.bi);
    // bE is updated from bi after its reads as a mask in the X block.
    this.a.bE = (this.a.bi ^ this.a.bE);
    this.a.H = (this.a.bF | this.a.H);
    this.a.H = (this.a.bU ^ this.a.H);
    // H ends the round as the bU chain xored with R.
    this.a.H = (this.a.H ^ this.a.R);
    this.a.bv = (this.a.bv & (this.a.bF ^ 0xFFFFFFFF));
    this.a.ay = (this.a.J | this.a.ay);
    this.a.ay = (this.a.bd ^ this.a.ay);
    this.a.ay = (this.a.ay & this.a.R);
    // bd = J ^ t; cd absorbs it, and bU reads cd before cd is widened by af.
    this.a.bd = (this.a.J ^ this.a.t);
    this.a.cd = (this.a.bd ^ this.a.cd);
    this.a.bU = (this.a.cd ^ this.a.af);
    this.a.cd = (this.a.af | this.a.cd);
    // bi = J & ~t is the common start for cg, aP, ci, bV and ag.
    this.a.bi = (this.a.J & (this.a.t ^ 0xFFFFFFFF));
    this.a.cg = (this.a.bi ^ this.a.B);
    this.a.cg = (this.a.cg ^ this.a.af);
    this.a.aP = (this.a.bi ^ this.a.aP);
    this.a.be = (this.a.aP ^ this.a.be);
    this.a.be = (this.a.be & (this.a.d ^ 0xFFFFFFFF));
    this.a.ci = (this.a.bi & (this.a.B ^ 0xFFFFFFFF));
    this.a.bV = (this.a.bi & (this.a.B ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aT ^ this.a.bV);
    this.a.ag = (this.a.bi ^ this.a.ag);
    this.a.n = (this.a.af & (this.a.ag ^ 0xFFFFFFFF));
    this.a.n = (this.a.bV ^ this.a.n);
    this.a.be = (this.a.n ^ this.a.be);
    this.a.ag = (this.a.af & this.a.ag);
    // n is set to J & ~B twice because the first copy is consumed into bk before the second is
    // masked by af.
    this.a.n = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.n = (this.a.aT ^ this.a.n);
    this.a.bk = (this.a.n ^ this.a.bk);
    this.a.bk = (this.a.bk & (this.a.d ^ 0xFFFFFFFF));
    this.a.n = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.n = (this.a.af & (this.a.n ^ 0xFFFFFFFF));
    // bA ends as (B | J) ^ aT widened by af; the earlier bA value was already folded into bF.
    this.a.bV = (this.a.B | this.a.J);
    this.a.bV = (this.a.aT ^ this.a.bV);
    this.a.bA = (this.a.bV | this.a.af);

  }

}
