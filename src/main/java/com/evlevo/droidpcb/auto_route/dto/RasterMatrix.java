/*
 * Holds the raster layers used for routing as a list of boolean grids indexed [x][y], where true
 * marks a free cell. Setting the list derives sizeX and sizeY from the first layer, so all layers
 * are expected to share its dimensions. printMatrix renders only that first layer as text.
 */
package com.evlevo.droidpcb.auto_route.dto;

import java.util.List;

public class RasterMatrix {
    private List<boolean[][]> matrixList;
    private int sizeX = 0;
    private int sizeY = 0;

    public List<boolean[][]> getMatrixList() {
        return matrixList;
    }

    /**
     * sizeX is the outer array length and sizeY the length of its first row, e.g. boolean[40][30]
     * gives 40 and 30. If the list is null or empty, or the first layer has no rows, the sizes
     * keep their previous values (0 initially).
     */
    public void setMatrixList(List<boolean[][]> matrixList) {
        this.matrixList = matrixList;

        if (matrixList != null && matrixList.size() > 0) {
            boolean[][] layerMatrix = matrixList.get(0);
            if (layerMatrix != null && layerMatrix.length > 0) {
                setSizeX(layerMatrix.length);
                setSizeY(layerMatrix[0].length);
            }
        }
    }

    public int getSizeX() {
        return sizeX;
    }

    public void setSizeX(int sizeX) {
        this.sizeX = sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "RasterMatrix{" +
                "matrixList=" + "..." +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }

    /**
     * Needs a non-null, non-empty list, since get(0) throws otherwise. Each output line is one x
     * index, listing every cell as [T or F, x, y].
     */
    public String printMatrix() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        boolean[][] b = matrixList.get(0);
        for (int i = 0; i < b.length; i++) {
            for (int j = 0; j < b[i].length; j++) {
                sb.append("[");
                sb.append(b[i][j] ? "T" : "F");
                sb.append(",");
                sb.append(i);
                sb.append(",");
                sb.append(j);
                sb.append("] ");
            }
            sb.append("\n");
        }

        return sb.toString();
    }
}
