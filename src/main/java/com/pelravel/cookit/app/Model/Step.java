package com.pelravel.cookit.app.Model;

/**
 * One step of a recipe; SetStep sends a list of them as "steps".
 */
public class Step {
    String step;

    public Step(String step) {
        this.step = step;
    }
}
