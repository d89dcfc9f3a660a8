/*
 * Checks that NoAnnounceDisplayState stores a title and subtitle only while the announcements
 * module is on, and hands them back while they are active. It forgets them on clear, or when all
 * three display times are zero. setDefaultTimes is called at both ends so the shared times start
 * and finish at their defaults.
 */
package zenvera.x_x.util;

import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.AnnouncementsModule;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class NoAnnounceDisplayStateTest {
    @TempDir
    Path gameDir;

    @Test
    void givesStoredTitleOnlyWhileActive() {
        TestClient.start(gameDir);
        AnnouncementsModule module = new AnnouncementsModule();
        class_2561 title = class_2561.method_43470("Victory");
        class_2561 subtitle = class_2561.method_43470("You won");

        NoAnnounceDisplayState.setDefaultTimes();
        // With the module still off, setTitle refuses and returns false.
        assertFalse(NoAnnounceDisplayState.setTitle(title));
        module.enable();
        assertTrue(NoAnnounceDisplayState.setSubtitle(subtitle));
        assertTrue(NoAnnounceDisplayState.setTitle(title));
        assertEquals(title, NoAnnounceDisplayState.getTitleIfActive());
        assertEquals(subtitle, NoAnnounceDisplayState.getSubtitleIfActive());

        NoAnnounceDisplayState.clear();
        assertNull(NoAnnounceDisplayState.getTitleIfActive());
        assertNull(NoAnnounceDisplayState.getSubtitleIfActive());

        NoAnnounceDisplayState.setTimes(0, 0, 0);
        NoAnnounceDisplayState.setTitle(title);
        assertNull(NoAnnounceDisplayState.getTitleIfActive());
        NoAnnounceDisplayState.setDefaultTimes();
    }
}
