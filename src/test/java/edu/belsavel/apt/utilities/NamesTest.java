package edu.belsavel.apt.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** New configuration and slot group names are made unique among those in use. */
class NamesTest {

    @Test
    void aFreeNameIsKeptAndATakenOneGetsTheNextFreeNumber() {
        assertEquals("New Slot Group", Names.ensureUniqueNumber("New Slot Group", Set.of("Other")));
        assertEquals("New Slot Group 3",
                Names.ensureUniqueNumber("New Slot Group", Set.of("New Slot Group", "New Slot Group 2")));
        assertEquals("Config 5", Names.ensureUniqueNumber("Config 4", Set.of("Config 4")));
    }

    @Test
    void aCopyOfATakenNameIsMarkedAsACopy() {
        assertEquals("Plan", Names.ensureUniqueCopy("Plan", Set.of()));
        assertEquals("Plan copy", Names.ensureUniqueCopy("Plan", Set.of("Plan")));
        assertEquals("Plan copy 2", Names.ensureUniqueCopy("Plan", Set.of("Plan", "Plan copy")));
    }
}
