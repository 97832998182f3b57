/*
 * Holds one quote row as nine plain string fields with getter and setter pairs. Every field starts
 * as the empty string and reset puts each back to it, so a fresh or reset item returns "" rather
 * than null from its getters.
 */
package com.tencent.android.pad.stock;

/**
 * 这个类提供股票数据的结构，均将内容保存为
 * 字符串方便使用
 */
public class StockItem {
    private static final String TAG = "StockData";
    /**
     * 代码
     */
    private String code = "";
    /**
     * 股票名称
     */
    private String name = "";
    /**
     * 股票类型
     */
    private String type = "";
    /**
     * 当前涨跌额
     */
    private String amount = "";
    /**
     * 当前涨跌幅
     */
    private String range = "";
    /**
     * 当前价格
     */
    private String price = "";
    /**
     * 当前成交量
     */
    private String volume = "";
    /**
     * 时间
     */
    private String time = "";
    /**
     * 其他信息
     */
    private String extra = "";

    public String getCode() {
        return code;
    }

    /**
     * Setters store the value as given without checks, so passing null to a setter is the one way
     * a getter can return null.
     */
    public void setCode(String code) {
        this.code = code;
    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Lets one instance be reused for another row; every field set through a setter is cleared,
     * extra included.
     */
    public void reset() {
        code = "";
        name = "";
        type = "";
        amount = "";
        range = "";
        price = "";
        volume = "";
        time = "";
        extra = "";
    }
}
