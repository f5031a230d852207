package com.fenvalin.detailform.vo;

/**
 * One point of ChartLine's line: its x label and its value.
 */
public class DotVo {
    private final String x;
    private final double y;

    public DotVo(String x, double y) {
        this.x = x;
        this.y = y;
    }

    public String getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
