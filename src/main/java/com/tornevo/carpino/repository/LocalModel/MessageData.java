/*
 * Holds a single list of MessageDetail entries as res, read and replaced whole.
 */
package com.tornevo.carpino.repository.LocalModel;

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
