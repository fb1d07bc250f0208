/*
 * Describes one damage record: an array of Direction2 values, a part name and an int position.
 */
package com.bravodex.huizusellv1.http.bean;

public class TakeCarStatus {
    private Direction2[] HarmDirection;
    private String HarmPart;
    private int HarmPosition;

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object.
     * The setter likewise keeps the caller's array.
     */
    public Direction2[] getHarmDirection() {
        return HarmDirection;
    }

    public void setHarmDirection(Direction2[] harmDirection) {
        HarmDirection = harmDirection;
    }

    public String getHarmPart() {
        return HarmPart;
    }

    public void setHarmPart(String harmPart) {
        HarmPart = harmPart;
    }

    public int getHarmPosition() {
        return HarmPosition;
    }

    public void setHarmPosition(int harmPosition) {
        HarmPosition = harmPosition;
    }
}
