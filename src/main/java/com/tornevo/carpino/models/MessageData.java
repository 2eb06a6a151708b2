/*
 * Wraps a list of MessageDetail under the property res. The list is null until setRes is called.
 */
package com.tornevo.carpino.models;

import java.util.ArrayList;

public class MessageData {
    private ArrayList<MessageDetail> res;

    public ArrayList<MessageDetail> getRes() {
        return res;
    }

    public void setRes(ArrayList<MessageDetail> res) {
        this.res = res;
    }
}
