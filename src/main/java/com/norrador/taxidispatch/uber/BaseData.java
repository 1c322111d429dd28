/*
 * Gives subclasses toJson, which default Gson serializes by field name, omitting nulls.
 */
package com.norrador.taxidispatch.uber;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseData {

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
