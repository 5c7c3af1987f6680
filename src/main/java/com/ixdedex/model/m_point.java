package com.ixdedex.model;

/** A map point: the two decimals of a craftsman's "location". */
public class m_point {
    public double x;
    public double y;

    public m_point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
