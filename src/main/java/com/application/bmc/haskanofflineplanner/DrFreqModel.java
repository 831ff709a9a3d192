/*
 * Mutable holder for one doctor's id, name, visit count and frequency, filled through setters and
 * read by DrFreqAdapter. Fields stay null or 0 until set.
 */
package com.application.bmc.haskanofflineplanner;

public class DrFreqModel {
    String drId;
    int drFreq;
    int drVisit;
    String drName;

    public DrFreqModel() {
    }

    public String getDrId() {
        return drId;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public int getDrFreq() {
        return drFreq;
    }

    public void setDrFreq(int drFreq) {
        this.drFreq = drFreq;
    }

    public int getDrVisit() {
        return drVisit;
    }

    public void setDrVisit(int drVisit) {
        this.drVisit = drVisit;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }
}
