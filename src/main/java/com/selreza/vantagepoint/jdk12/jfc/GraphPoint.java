package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
 * Per-sample selection, status and label, serialized in default form.
 */
public class GraphPoint
implements Serializable
{
    // Selection state
    boolean selected = false;

    // True when this sample has a value that can be plotted
    boolean valid = false;
    
    // Status updates for this sample
    Status status;

    // A modifiable label for this sample
    String label;
}
