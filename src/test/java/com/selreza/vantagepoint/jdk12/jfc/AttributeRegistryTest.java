/*
 * Checks AttributeRegistry's removal by position and by key, and that each removal reports whether
 * an entry went.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributeRegistryTest {

    @Test
    public void removalsRemoveAndReportIt() {
        AttributeRegistry registry = new AttributeRegistry(new VisualViewer() {});
        registry.putAttributes(new Integer(0), new VariableAttributes(null));
        registry.putAttributes(new Integer(1), new VariableAttributes(null));

        // Removes the entry at position 1, the second one put, leaving one.
        assertTrue(registry.removeAt(1));
        assertEquals(1, registry.size());
        assertTrue(registry.remove(new Integer(0)));
        assertEquals(0, registry.size());
        // A key that is already gone gives false.
        assertFalse(registry.remove(new Integer(0)));
    }
}
