// Stand-in for net.minecraft.text.MutableText: literal content, a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }


    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    public class_5250 method_54663(int color) {
        return method_10862(style.method_36139(color));
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content).method_10862(style);
        // Copies each sibling deeply here, while the game's copy puts the same sibling objects
        // into a new list, so later changes to a sibling differ between the two.
        siblings.forEach(s -> copy.method_10852(s.method_27661()));
        return copy;
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.method_27702(parent);
        Optional<T> result = content.isEmpty() ? Optional.empty() : visitor.accept(own, content);
        for (class_2561 sibling : siblings) {
            if (result.isPresent()) {
                break;
            }
            result = sibling.method_27658(visitor, own);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text here; the game's toString lists content, siblings and style
        // instead.
        return getString();
    }
}
