/*
 * Holds short constants sorted into nested groups, with no methods and no state. Each constant is
 * a compile-time constant, so the compiler copies its value into every class that uses it; a
 * changed value takes effect in those callers only after they are recompiled. All values lie
 * between 1 and 292, well inside the range of short. A constant is read by its nested name, as in
 * ProtocolCodes.CodeGroupK.CODE_1, and no instance is needed.
 */
package com.tencent.android.pad.paranoid.utils;

/**
 * Numeric code constants, grouped by category.
 */
public class ProtocolCodes
{
  /**
   * Six consecutive values, 109 through 114. Like every group here except CodeGroupD, this is a
   * non-static member class. Its constants are read through the class name alone, but building an
   * instance needs an enclosing ProtocolCodes object.
   */
  public class CodeGroupA3
  {
    public static final short CODE_109 = 109;
    public static final short CODE_110 = 110;
    public static final short CODE_111 = 111;
    public static final short CODE_112 = 112;
    public static final short CODE_113 = 113;
    public static final short CODE_114 = 114;

    /**
     * Empty public constructor. The groups carry no instance state, so an instance offers nothing
     * beyond the static constants.
     */
    public CodeGroupA3()
    {
    }
  }

  /**
   * Six consecutive values, 41 through 46.
   */
  public class CodeGroupB
  {
    public static final short CODE_41 = 41;
    public static final short CODE_42 = 42;
    public static final short CODE_43 = 43;
    public static final short CODE_44 = 44;
    public static final short CODE_45 = 45;
    public static final short CODE_46 = 46;

    public CodeGroupB()
    {
    }
  }

  /**
   * Nine consecutive values, 32 through 40, plus 178, which stands far from the rest of the group.
   */
  public class CodeGroupC
  {
    public static final short CODE_32 = 32;
    public static final short CODE_33 = 33;
    public static final short CODE_34 = 34;
    public static final short CODE_35 = 35;
    public static final short CODE_36 = 36;
    public static final short CODE_37 = 37;
    public static final short CODE_38 = 38;
    public static final short CODE_39 = 39;
    public static final short CODE_40 = 40;
    public static final short CODE_178 = 178;

    public CodeGroupC()
    {
    }
  }

  /**
   * The only interface among the groups, so its fields are implicitly public, static and final.
   * Any class that implements it can use the names unqualified. It holds the unbroken run 154
   * through 170.
   */
  public static abstract interface CodeGroupD
  {
    public static final short CODE_154 = 154;
    public static final short CODE_155 = 155;
    public static final short CODE_156 = 156;
    public static final short CODE_157 = 157;
    public static final short CODE_158 = 158;
    public static final short CODE_159 = 159;
    public static final short CODE_160 = 160;
    public static final short CODE_161 = 161;
    public static final short CODE_162 = 162;
    public static final short CODE_163 = 163;
    public static final short CODE_164 = 164;
    public static final short CODE_165 = 165;
    public static final short CODE_166 = 166;
    public static final short CODE_167 = 167;
    public static final short CODE_168 = 168;
    public static final short CODE_169 = 169;
    public static final short CODE_170 = 170;
  }

  /**
   * Runs from 250 to 265 but declares nothing for 252, so it holds fifteen values rather than
   * sixteen.
   */
  public class CodeGroupE
  {
    public static final short CODE_250 = 250;
    public static final short CODE_251 = 251;
    public static final short CODE_253 = 253;
    public static final short CODE_254 = 254;
    public static final short CODE_255 = 255;
    public static final short CODE_256 = 256;
    public static final short CODE_257 = 257;
    public static final short CODE_258 = 258;
    public static final short CODE_259 = 259;
    public static final short CODE_260 = 260;
    public static final short CODE_261 = 261;
    public static final short CODE_262 = 262;
    public static final short CODE_263 = 263;
    public static final short CODE_264 = 264;
    public static final short CODE_265 = 265;

    public CodeGroupE()
    {
    }
  }

  /**
   * Five consecutive values, 115 through 119, continuing directly after the 109 to 114 run of
   * CodeGroupA3.
   */
  public class CodeGroupF
  {
    public static final short CODE_115 = 115;
    public static final short CODE_116 = 116;
    public static final short CODE_117 = 117;
    public static final short CODE_118 = 118;
    public static final short CODE_119 = 119;

    public CodeGroupF()
    {
    }
  }

  /**
   * Seventeen consecutive values, 276 through 292. 292 is the largest value in the file.
   */
  public class CodeGroupG
  {
    public static final short CODE_276 = 276;
    public static final short CODE_277 = 277;
    public static final short CODE_278 = 278;
    public static final short CODE_279 = 279;
    public static final short CODE_280 = 280;
    public static final short CODE_281 = 281;
    public static final short CODE_282 = 282;
    public static final short CODE_283 = 283;
    public static final short CODE_284 = 284;
    public static final short CODE_285 = 285;
    public static final short CODE_286 = 286;
    public static final short CODE_287 = 287;
    public static final short CODE_288 = 288;
    public static final short CODE_289 = 289;
    public static final short CODE_290 = 290;
    public static final short CODE_291 = 291;
    public static final short CODE_292 = 292;

    public CodeGroupG()
    {
    }
  }

  /**
   * Five consecutive values, 73 through 77.
   */
  public class CodeGroupH
  {
    public static final short CODE_73 = 73;
    public static final short CODE_74 = 74;
    public static final short CODE_75 = 75;
    public static final short CODE_76 = 76;
    public static final short CODE_77 = 77;

    public CodeGroupH()
    {
    }
  }

  /**
   * Three consecutive values, 17 through 19.
   */
  public class CodeGroupI
  {
    public static final short CODE_17 = 17;
    public static final short CODE_18 = 18;
    public static final short CODE_19 = 19;

    public CodeGroupI()
    {
    }
  }

  /**
   * Holds 120 through 123, then 153, and last 65 and 66. Declaration order is not numeric here, so
   * nothing should assume ascending order within a group.
   */
  public class CodeGroupJ
  {
    public static final short CODE_120 = 120;
    public static final short CODE_121 = 121;
    public static final short CODE_122 = 122;
    public static final short CODE_123 = 123;
    public static final short CODE_153 = 153;
    public static final short CODE_65 = 65;
    public static final short CODE_66 = 66;

    public CodeGroupJ()
    {
    }
  }

  /**
   * Four consecutive values, 1 through 4, the smallest in the file.
   */
  public class CodeGroupK
  {
    public static final short CODE_1 = 1;
    public static final short CODE_2 = 2;
    public static final short CODE_3 = 3;
    public static final short CODE_4 = 4;

    public CodeGroupK()
    {
    }
  }

  /**
   * Five consecutive values, 25 through 29.
   */
  public class CodeGroupL
  {
    /**
     * 25 is also declared as CodeGroupT.CODE_25. It is the one value that appears in two groups,
     * so the number alone cannot be mapped back to a single group.
     */
    public static final short CODE_25 = 25;
    public static final short CODE_26 = 26;
    public static final short CODE_27 = 27;
    public static final short CODE_28 = 28;
    public static final short CODE_29 = 29;

    public CodeGroupL()
    {
    }
  }

  /**
   * Three consecutive values, 47 through 49.
   */
  public class CodeGroupM
  {
    public static final short CODE_47 = 47;
    public static final short CODE_48 = 48;
    public static final short CODE_49 = 49;

    public CodeGroupM()
    {
    }
  }

  /**
   * Two values, 71 and 72.
   */
  public class CodeGroupN
  {
    public static final short CODE_71 = 71;
    public static final short CODE_72 = 72;

    public CodeGroupN()
    {
    }
  }

  /**
   * A single value, 61.
   */
  public class CodeGroupO
  {
    public static final short CODE_61 = 61;

    public CodeGroupO()
    {
    }
  }

  /**
   * Holds 5, 6 and 7, then 78, then 8 through 11. 78 is declared in the middle of an otherwise
   * consecutive run.
   */
  public class CodeGroupP
  {
    public static final short CODE_5 = 5;
    public static final short CODE_6 = 6;
    public static final short CODE_7 = 7;
    public static final short CODE_78 = 78;
    public static final short CODE_8 = 8;
    public static final short CODE_9 = 9;
    public static final short CODE_10 = 10;
    public static final short CODE_11 = 11;

    public CodeGroupP()
    {
    }
  }

  /**
   * Holds the run 184 through 188, followed by 55 and 56.
   */
  public class CodeGroupQ
  {
    public static final short CODE_184 = 184;
    public static final short CODE_185 = 185;
    public static final short CODE_186 = 186;
    public static final short CODE_187 = 187;
    public static final short CODE_188 = 188;
    public static final short CODE_55 = 55;
    public static final short CODE_56 = 56;

    public CodeGroupQ()
    {
    }
  }

  /**
   * Holds 196 through 200, followed by 57 through 59.
   */
  public class CodeGroupR
  {
    public static final short CODE_196 = 196;
    public static final short CODE_197 = 197;
    public static final short CODE_198 = 198;
    public static final short CODE_199 = 199;
    public static final short CODE_200 = 200;
    public static final short CODE_57 = 57;
    public static final short CODE_58 = 58;
    public static final short CODE_59 = 59;

    public CodeGroupR()
    {
    }
  }

  /**
   * Two values, 189 and 190.
   */
  public class CodeGroupS
  {
    public static final short CODE_189 = 189;
    public static final short CODE_190 = 190;

    public CodeGroupS()
    {
    }
  }

  /**
   * Holds 20 through 24, then 171 through 176, and last 25, the value shared with CodeGroupL.
   */
  public class CodeGroupT
  {
    public static final short CODE_20 = 20;
    public static final short CODE_21 = 21;
    public static final short CODE_22 = 22;
    public static final short CODE_23 = 23;
    public static final short CODE_24 = 24;
    public static final short CODE_171 = 171;
    public static final short CODE_172 = 172;
    public static final short CODE_173 = 173;
    public static final short CODE_174 = 174;
    public static final short CODE_175 = 175;
    public static final short CODE_176 = 176;
    public static final short CODE_25 = 25;

    public CodeGroupT()
    {
    }
  }

  /**
   * Holds 201 through 205, followed by 67 through 70.
   */
  public class CodeGroupU
  {
    public static final short CODE_201 = 201;
    public static final short CODE_202 = 202;
    public static final short CODE_203 = 203;
    public static final short CODE_204 = 204;
    public static final short CODE_205 = 205;
    public static final short CODE_67 = 67;
    public static final short CODE_68 = 68;
    public static final short CODE_69 = 69;
    public static final short CODE_70 = 70;

    public CodeGroupU()
    {
    }
  }

  /**
   * Six consecutive values, 103 through 108.
   */
  public class CodeGroupUA
  {
    public static final short CODE_103 = 103;
    public static final short CODE_104 = 104;
    public static final short CODE_105 = 105;
    public static final short CODE_106 = 106;
    public static final short CODE_107 = 107;
    public static final short CODE_108 = 108;

    public CodeGroupUA()
    {
    }
  }

  /**
   * Eleven consecutive values, 92 through 102.
   */
  public class CodeGroupUB
  {
    public static final short CODE_92 = 92;
    public static final short CODE_93 = 93;
    public static final short CODE_94 = 94;
    public static final short CODE_95 = 95;
    public static final short CODE_96 = 96;
    public static final short CODE_97 = 97;
    public static final short CODE_98 = 98;
    public static final short CODE_99 = 99;
    public static final short CODE_100 = 100;
    public static final short CODE_101 = 101;
    public static final short CODE_102 = 102;

    public CodeGroupUB()
    {
    }
  }

  /**
   * Holds two short runs, 30 and 31, then 62 and 63.
   */
  public class CodeGroupUC
  {
    public static final short CODE_30 = 30;
    public static final short CODE_31 = 31;
    public static final short CODE_62 = 62;
    public static final short CODE_63 = 63;

    public CodeGroupUC()
    {
    }
  }

  /**
   * Ten consecutive values, 266 through 275, ending directly below CodeGroupG's 276.
   */
  public class CodeGroupUD
  {
    public static final short CODE_266 = 266;
    public static final short CODE_267 = 267;
    public static final short CODE_268 = 268;
    public static final short CODE_269 = 269;
    public static final short CODE_270 = 270;
    public static final short CODE_271 = 271;
    public static final short CODE_272 = 272;
    public static final short CODE_273 = 273;
    public static final short CODE_274 = 274;
    public static final short CODE_275 = 275;

    public CodeGroupUD()
    {
    }
  }

  /**
   * Two values, 138 and 139.
   */
  public class CodeGroupUE
  {
    public static final short CODE_138 = 138;
    public static final short CODE_139 = 139;

    public CodeGroupUE()
    {
    }
  }

  /**
   * Holds 50 through 54, followed by 179 through 183.
   */
  public class CodeGroupUF
  {
    public static final short CODE_50 = 50;
    public static final short CODE_51 = 51;
    public static final short CODE_52 = 52;
    public static final short CODE_53 = 53;
    public static final short CODE_54 = 54;
    public static final short CODE_179 = 179;
    public static final short CODE_180 = 180;
    public static final short CODE_181 = 181;
    public static final short CODE_182 = 182;
    public static final short CODE_183 = 183;

    public CodeGroupUF()
    {
    }
  }

  /**
   * A single value, 64.
   */
  public class CodeGroupUG
  {
    public static final short CODE_64 = 64;

    public CodeGroupUG()
    {
    }
  }

  /**
   * Thirteen consecutive values, 140 through 152.
   */
  public class CodeGroupUH
  {
    public static final short CODE_140 = 140;
    public static final short CODE_141 = 141;
    public static final short CODE_142 = 142;
    public static final short CODE_143 = 143;
    public static final short CODE_144 = 144;
    public static final short CODE_145 = 145;
    public static final short CODE_146 = 146;
    public static final short CODE_147 = 147;
    public static final short CODE_148 = 148;
    public static final short CODE_149 = 149;
    public static final short CODE_150 = 150;
    public static final short CODE_151 = 151;
    public static final short CODE_152 = 152;

    public CodeGroupUH()
    {
    }
  }

  /**
   * Five consecutive values, 12 through 16.
   */
  public class CodeGroupUI
  {
    public static final short CODE_12 = 12;
    public static final short CODE_13 = 13;
    public static final short CODE_14 = 14;
    public static final short CODE_15 = 15;
    public static final short CODE_16 = 16;

    public CodeGroupUI()
    {
    }
  }

  /**
   * Five consecutive values, 133 through 137.
   */
  public class CodeGroupV
  {
    public static final short CODE_133 = 133;
    public static final short CODE_134 = 134;
    public static final short CODE_135 = 135;
    public static final short CODE_136 = 136;
    public static final short CODE_137 = 137;

    public CodeGroupV()
    {
    }
  }

  /**
   * Nine consecutive values, 124 through 132.
   */
  public class CodeGroupW
  {
    public static final short CODE_124 = 124;
    public static final short CODE_125 = 125;
    public static final short CODE_126 = 126;
    public static final short CODE_127 = 127;
    public static final short CODE_128 = 128;
    public static final short CODE_129 = 129;
    public static final short CODE_130 = 130;
    public static final short CODE_131 = 131;
    public static final short CODE_132 = 132;

    public CodeGroupW()
    {
    }
  }

  /**
   * A single value, 60.
   */
  public class CodeGroupX
  {
    public static final short CODE_60 = 60;

    public CodeGroupX()
    {
    }
  }

  /**
   * Holds 191 through 195, then 80, 90, 91 and 79, then 81 through 89. Together the low values
   * form the full run 79 through 91, even though they are declared out of order.
   */
  public class CodeGroupY
  {
    public static final short CODE_191 = 191;
    public static final short CODE_192 = 192;
    public static final short CODE_193 = 193;
    public static final short CODE_194 = 194;
    public static final short CODE_195 = 195;
    public static final short CODE_80 = 80;
    public static final short CODE_90 = 90;
    public static final short CODE_91 = 91;
    public static final short CODE_79 = 79;
    public static final short CODE_81 = 81;
    public static final short CODE_82 = 82;
    public static final short CODE_83 = 83;
    public static final short CODE_84 = 84;
    public static final short CODE_85 = 85;
    public static final short CODE_86 = 86;
    public static final short CODE_87 = 87;
    public static final short CODE_88 = 88;
    public static final short CODE_89 = 89;

    public CodeGroupY()
    {
    }
  }

  /**
   * Four consecutive values, 219 through 222.
   */
  public class CodeGroupZ
  {
    public static final short CODE_219 = 219;
    public static final short CODE_220 = 220;
    public static final short CODE_221 = 221;
    public static final short CODE_222 = 222;

    public CodeGroupZ()
    {
    }
  }
}
