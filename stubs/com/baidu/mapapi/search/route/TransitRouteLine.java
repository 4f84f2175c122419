package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's TransitRouteLine (not served). The route search stand-in finds
 * no routes, so no line is ever filled.
 */
public class TransitRouteLine {
    final List<TransitStep> steps = new ArrayList<TransitStep>();

    TransitRouteLine() {
    }

    /** The legs of the line (walk, bus, ...), in order. */
    public List<TransitStep> getAllStep() {
        return steps;
    }

    /** One leg of a transit line. */
    public static class TransitStep {
        String instructions;

        public String getInstructions() {
            return instructions;
        }
    }
}
