package com.selreza.vantagepoint.jdk12.jfc;

/**
 To be implemented by user. This allows the user  
 to create application specific events.
 <blockquote><pre>
 com.selreza.vantagepoint.jdk12.jfc.HintEvent
 com.selreza.vantagepoint.jdk12.jfc.SelectHintEvent
</pre></blockquote>
*/
public interface HintEvent
{

}
