/*
 * Runs ChatHudMixin handlers directly by reflection on anonymous subclasses, with no chat screen.
 * The first test checks that NickHider's replacement name takes the place of the local name Player
 * in a styled message, that each segment keeps its colour, and that a near-miss such as Player_2
 * stays as it is. The second sets the message and visible-line fields the mixin reads. It checks
 * that the begin and end render handlers cut the visible lines down to messages matching a
 * ChatToggle exception and then put them back, and that the filter cache key changes when the
 * exceptions change. The call helper is shared with the other mixin tests.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.ChatToggleFilter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class ChatHudMixinTest {
    @TempDir
    Path gameDir;

    /** Calls a mixin handler (declared in the mixin class) on an instance of an anonymous subclass. */
    static Object call(Object mixin, String name, Object... args) throws Exception {
        // Searches the superclass because the instance is an anonymous subclass that declares
        // nothing itself; the first method with a matching name is invoked, so overloads are not
        // told apart by their arguments.
        for (Method method : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(mixin, args);
            }
        }
        // Reached only when the superclass declares no method of that name.
        throw new NoSuchMethodException(name);
    }

    private static void set(Object mixin, String name, Object value) throws Exception {
        // Fields are looked up on ChatHudMixin itself, because getClass() would return the
        // anonymous subclass.
        Field field = ChatHudMixin.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(mixin, value);
    }

    @Test
    void nickHiderReplacesLocalNameInStyledLineAndKeepsStyles() throws Exception {
        TestClient.start(gameDir);
        NickHiderModule nick = new NickHiderModule();
        new CustomLPModule();
        ((StringSetting) TestClient.setting(nick, "Name")).setValue("Ghost");
        nick.enable();
        // An empty anonymous subclass is enough to get an instance on which the handlers can be
        // invoked.
        ChatHudMixin hud = new ChatHudMixin() {
        };

        // Built as "<", then Player coloured 0xFF5555, then "> hi Player_2 and Player" in the
        // default style.
        class_5250 line = class_2561.method_43470("<").method_10852(class_2561.method_43470("Player").method_54663(0xFF5555))
                .method_27693("> hi Player_2 and Player");
        class_2561 out = (class_2561) call(hud, "x_x$modifyChatMessage", line);
        List<String> parts = new ArrayList<>();
        // Visits each styled segment in order and records its text and colour; returning empty
        // continues the walk.
        out.method_27658((style, s) -> {
            parts.add(s + "=" + style.color());
            return Optional.empty();
        }, class_2583.field_24360);
        // The coloured name becomes Ghost in the same colour, the trailing Player becomes a
        // separate unstyled Ghost, and Player_2 is left as it is.
        assertEquals(List.of("<=null", "Ghost=" + 0xFF5555, "> hi Player_2 and =null", "Ghost=null"), parts);

        class_2561 other = class_2561.method_43470("Steve joined").method_54663(0xAAAAAA);
        // A message without the name comes back equal, so unrelated lines pass through unchanged.
        assertEquals(other, call(hud, "x_x$modifyChatMessage", other));
    }

    @Test
    void chatToggleShowsOnlyMatchingMessagesWhileRendering() throws Exception {
        TestClient.start(gameDir);
        ChatToggleModule toggle = new ChatToggleModule();
        toggle.addException("PARTY");
        toggle.enable();
        ChatHudMixin hud = new ChatHudMixin() {
        };

        // newest first; the party message wraps into two lines, its last line first
        List<class_303> messages = List.of(new class_303(3, class_2561.method_43470("[Party] Steve: a long line"), null, null),
                new class_303(2, class_2561.method_43470("<Steve> spam"), null, null));
        // Lines are tied to their message by the first argument: 3 for the two party lines and 2
        // for the spam line.
        class_303.class_7590 partyEnd = new class_303.class_7590(3, null, null, true);
        class_303.class_7590 partyStart = new class_303.class_7590(3, null, null, false);
        class_303.class_7590 spam = new class_303.class_7590(2, null, null, true);
        List<class_303.class_7590> visible = new ArrayList<>(List.of(partyEnd, partyStart, spam));
        set(hud, "field_2061", messages);
        set(hud, "field_2064", visible);
        CallbackInfo ci = new CallbackInfo("method_1805", false);

        // While rendering, only the party message's two lines stay in the shared visible list,
        // because the exception PARTY matches [Party] whatever the case and the spam line matches
        // no exception.
        call(hud, "x_x$beginFilteredRender", new class_332(), 0, 0, 0, false, ci);
        assertEquals(List.of(partyEnd, partyStart), visible);
        // The end handler restores the list in its original order, so code that runs outside
        // rendering still sees every line.
        call(hud, "x_x$endFilteredRender", new class_332(), 0, 0, 0, false, ci);
        assertEquals(List.of(partyEnd, partyStart, spam), visible);

        // The cache key takes the exception list into account, so adding spam yields a different
        // key.
        int key = ChatToggleFilter.computeFilterCacheKey(messages, visible, toggle.getExceptions());
        toggle.addException("spam");
        assertNotEquals(key, ChatToggleFilter.computeFilterCacheKey(messages, visible, toggle.getExceptions()));
        call(hud, "x_x$beginFilteredRender", new class_332(), 0, 0, 0, false, ci);
        // With spam now an exception, the next filtered render keeps all three lines rather than
        // the earlier result.
        assertEquals(List.of(partyEnd, partyStart, spam), visible);
    }
}
