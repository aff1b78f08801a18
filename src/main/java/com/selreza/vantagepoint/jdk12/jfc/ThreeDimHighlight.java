/*
 * Holds an axis-aligned box given by two opposite corners and projects its eight corners to
 * integer coordinates. setVertices expands the two corners into eight vertices, and calculate
 * clamps each vertex into a lower/upper range, then applies a 3x3 matrix plus an offset, writing
 * the result into cellTable. calculate reads the vertices, so a successful setVertices must come
 * first. color and lineWidth are package-visible fields that default to black and 1.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;

public class ThreeDimHighlight {
    private static int xAxis = 0;
    private static int yAxis = 1;
    private static int zAxis = 2;
    private static int dimensions = 3;
    private static int offsetX = 0;
    private static int offsetY = 1;
    private static int offsetZ = 2;
    private static int divisions = 2;
    /**
     * True only after a non-null array of two corners has been expanded into vertices.
     */
    private boolean valid = false;
    private static int vertexCount = 8;
    /**
     * Eight corners, each [x, y, z]. Vertex n takes x from corner (n>>2)&1, y from corner (n>>1)&1
     * and z from corner n&1, so vertex 5 is (ad[1].x, ad[0].y, ad[1].z).
     */
    private double vertices[][];
    /**
     * Projected coordinates indexed [xBit][yBit][zBit][axis]. The array is allocated on the first
     * calculate and reused on later calls.
     */
    private int cellTable[][][][];
    Color color;
    int lineWidth;

    public ThreeDimHighlight(double ad[][]) {
        super();
        this.color = Color.black;
        this.lineWidth = 1;
        setVertices(ad);
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * On null this returns false and leaves the old vertices in place. buildVertices throws
     * IllegalArgumentException unless exactly two corners are given.
     */
    public boolean setVertices(double ad[][]) {
        this.valid = false;
        if(ad != null)
            this.valid = buildVertices(ad);
        return this.valid;
    }

    int[][][][] getCellTable() {
        return this.cellTable;
    }

    /**
     * ad and ad1 are the per-axis lower and upper bounds, ad2 is a row-major 3x3 transform and ad3
     * is a translation. Each result is truncated toward zero by the int cast, so 12.9 becomes 12
     * and -0.5 becomes 0.
     */
    protected void calculate(double ad[], double ad1[], double ad2[][], double ad3[]) {
        double ad4[] = new double[dimensions];
        if(this.cellTable == null)
            this.cellTable = new int[divisions][divisions][divisions][dimensions];
        for(int i = 0; i < divisions; i++) {
            for(int j = 0; j < divisions; j++) {
                for(int k = 0; k < divisions; k++) {
                    // Uses the same bit scheme as buildVertices, so i=1, j=0, k=1 reads vertex 5.
                    int i1 = i * 4 + j * 2 + k;
                    double d = this.vertices[i1][xAxis];
                    double d1 = this.vertices[i1][yAxis];
                    double d2 = this.vertices[i1][zAxis];
                    // The lower bound is applied first and the upper bound second. If a lower
                    // bound exceeds its upper bound, the upper bound wins.
                    if(d < ad[xAxis])
                        d = ad[xAxis];
                    if(d1 < ad[yAxis])
                        d1 = ad[yAxis];
                    if(d2 < ad[zAxis])
                        d2 = ad[zAxis];
                    if(d > ad1[xAxis])
                        d = ad1[xAxis];
                    if(d1 > ad1[yAxis])
                        d1 = ad1[yAxis];
                    if(d2 > ad1[zAxis])
                        d2 = ad1[zAxis];
                    // Each output axis is one row of ad2 multiplied into the clamped point, plus
                    // that axis's offset.
                    this.cellTable[i][j][k][xAxis] = (int)(ad2[xAxis][xAxis] * d + ad2[xAxis][yAxis] * d1 + ad2[xAxis][zAxis] * d2 + ad3[offsetX]);
                    this.cellTable[i][j][k][yAxis] = (int)(ad2[yAxis][xAxis] * d + ad2[yAxis][yAxis] * d1 + ad2[yAxis][zAxis] * d2 + ad3[offsetY]);
                    this.cellTable[i][j][k][zAxis] = (int)(ad2[zAxis][xAxis] * d + ad2[zAxis][yAxis] * d1 + ad2[zAxis][zAxis] * d2 + ad3[offsetZ]);
                }
            }
        }
    }

    /**
     * Corner values are copied without sorting, so either corner may hold the smaller coordinates.
     * Each inner array needs at least three entries.
     */
    private boolean buildVertices(double ad[][]) {
        int index = 0;
        if(ad.length != 2)
            throw new IllegalArgumentException((new StringBuffer()).append("ThreeDimHighlight::Please specify exactly two vertices instead of ").append(ad.length).append(".").toString());
        for(int i = 0; i < dimensions; i++);
        boolean flag = true;
        this.vertices = new double[vertexCount][dimensions];
        this.vertices[0][xAxis] = ad[0][xAxis];
        this.vertices[0][yAxis] = ad[0][yAxis];
        this.vertices[0][zAxis] = ad[0][zAxis];
        this.vertices[1][xAxis] = ad[0][xAxis];
        this.vertices[1][yAxis] = ad[0][yAxis];
        this.vertices[1][zAxis] = ad[1][zAxis];
        this.vertices[2][xAxis] = ad[0][xAxis];
        this.vertices[2][yAxis] = ad[1][yAxis];
        this.vertices[2][zAxis] = ad[0][zAxis];
        this.vertices[3][xAxis] = ad[0][xAxis];
        this.vertices[3][yAxis] = ad[1][yAxis];
        this.vertices[3][zAxis] = ad[1][zAxis];
        this.vertices[4][xAxis] = ad[1][xAxis];
        this.vertices[4][yAxis] = ad[0][yAxis];
        this.vertices[4][zAxis] = ad[0][zAxis];
        this.vertices[5][xAxis] = ad[1][xAxis];
        this.vertices[5][yAxis] = ad[0][yAxis];
        this.vertices[5][zAxis] = ad[1][zAxis];
        this.vertices[6][xAxis] = ad[1][xAxis];
        this.vertices[6][yAxis] = ad[1][yAxis];
        this.vertices[6][zAxis] = ad[0][zAxis];
        this.vertices[7][xAxis] = ad[1][xAxis];
        this.vertices[7][yAxis] = ad[1][yAxis];
        this.vertices[7][zAxis] = ad[1][zAxis];
        return flag;
    }
}
