package com.selreza.vantagepoint.jdk12.jfc;

/**
 * <p>This is an interface specification</p>
 *
 */

public interface BubbleViewer {
   /**
    * Getter and setter for a single int bubble setting.
    */
   int getBubble();
   int setBubble(int b);
}
