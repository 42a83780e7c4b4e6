package com.vellalix.appam.model;

/**
 * Holder for a label and its count; count stays 0 and label stays null until set.
 */
public class LabeledCount {

    private String label;
    private int count;

    public void setActive(boolean b) {

    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }
}
