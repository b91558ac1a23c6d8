/*
 * Wraps a list of Step objects that Gson maps to the key "steps".
 */
package com.pelravel.cookit.app.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetStep {
    @SerializedName("steps")
    List<Step> steps;
    public SetStep(List<Step> steps)
    {
        this.steps=steps;
    }
}
