/*
 * LargeReadThread wraps its socket input in this stream, so every object it dispatches has passed
 * this check; a refused object surfaces there as ClassNotFoundException, which the loop logs
 * before reading on.
 */
package com.zallevia.mpclient.callbacks;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * Reads what the game server sends: the classes of the packages that hold its messages and their
 * fields, the JDK classes that these hold, and arrays of them. Any other class is not resolved, so
 * no object of it is built, and readObject throws ClassNotFoundException once that object has been
 * read past.
 */
final class MessageInputStream extends ObjectInputStream {
    private static final List<String> PACKAGES =
            Arrays.asList("com.zallevia.mpclient.", "com.zallevia.lib.", "com.zallevia.game.");
    /**
     * Number is listed because a Long's stream form carries its superclass Number, which is
     * resolved as well.
     */
    private static final List<String> JDK_CLASSES =
            Arrays.asList("java.lang.String", "java.lang.Enum", "java.lang.Number", "java.lang.Long");

    MessageInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        int dims = 0;
        while (name.charAt(dims) == '[') dims++;
        // "[F" is an array of a primitive, "[Lcom.zallevia.game.Ball;" one of that class.
        String element = dims == 0 ? name : name.substring(dims + 1, Math.max(dims + 1, name.length() - 1));
        String pkg = element.substring(0, element.lastIndexOf('.') + 1);
        // Package prefixes must match exactly, so a class such as com.zallevia.mpclient.list.X,
        // with prefix com.zallevia.mpclient.list., is refused; an empty element, from a primitive
        // array, passes.
        if (!element.isEmpty() && !PACKAGES.contains(pkg) && !JDK_CLASSES.contains(element)) {
            throw new ClassNotFoundException("not a server message class: " + name);
        }
        return super.resolveClass(desc);
    }
}
