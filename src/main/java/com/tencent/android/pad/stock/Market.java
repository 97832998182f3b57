/*
 * Fixed set of markets, each with a Chinese display name, a numeric code string, a lowercase code
 * prefix and a region key, all exposed unchanged. SH and SZ share region "cn", which matches
 * StockApi's mapping of sh/sz codes.
 */
package com.tencent.android.pad.stock;

enum Market {
    SZ("深圳", "51", "sz", "cn"), SH("上海", "1", "sh", "cn"), HK("港股", "100", "hk", "hk"), JJ(
            "基金", "0", "jj", "jj"), US("美股", "200", "us", "us"), ELSE("其他", "-1",
            "else", "else");

    private String displayName;
    private String code;
    private String prefix;
    private String region;

    Market(String displayName, String code, String prefix, String region) {
        this.displayName = displayName;
        this.code = code;
        this.prefix = prefix;
        this.region = region;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCode() {
        return code;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getRegion() {
        return region;
    }
}
