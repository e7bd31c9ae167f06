/*
 * Makes Robolectric's sandbox read the app's classes with their Guava references renamed into a
 * guava18 package, which is served from a separate Guava 18 jar. The static block installs the
 * loader as the context loader before the first runner is built. From then on every lookup goes
 * through getResource. It either reads the jar, rewrites a plain class file, or passes the URL
 * through, and relocatedUrl does the rewriting with ASM.
 */
package com.google.android.apps.cultural;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs tests under Robolectric with Guava 18, which the app is written for, while Robolectric's
 * own classes keep the newer Guava that they need. Both live in the sandbox where the app runs, so
 * the app's classes and tests read Guava 18 there under the package {@code guava18.com.google.common}.
 */
public class CulturalTestRunner extends RobolectricTestRunner {
  private static final String GUAVA = "com/google/common/";
  /**
   * The prefix is stripped again to find a relocated class in the Guava 18 jar under its own name.
   */
  private static final String RELOCATED = "guava18/";

  static {
    // The sandbox reads class bytes through its parent, the context class loader of the thread
    // that creates it.
    Thread.currentThread().setContextClassLoader(
        new RelocatingClassLoader(CulturalTestRunner.class.getClassLoader()));
  }

  public CulturalTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  /**
   * Answers class files of the project's own output folders with their Guava references moved to
   * Guava 18's relocated package, and that package from the Guava 18 jar.
   */
  private static class RelocatingClassLoader extends ClassLoader {
    private final JarFile guava18;

    RelocatingClassLoader(ClassLoader parent) {
      super(parent);
      try {
        guava18 = new JarFile(new File(System.getProperty("sandbox.guava")));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public URL getResource(String name) {
      try {
        // guava18/com/google/common/base/Optional.class is read from
        // com/google/common/base/Optional.class in the jar, and its bytes are remapped as well, so
        // Guava 18's references to itself stay in the relocated package.
        if (name.startsWith(RELOCATED + GUAVA)) {
          ZipEntry entry = guava18.getEntry(name.substring(RELOCATED.length()));
          return entry == null ? null : relocatedUrl(name, read(guava18.getInputStream(entry)));
        }
        URL url = super.getResource(name);
        // Only class files found as plain files, not inside jars, are rewritten, so jar classes
        // and other resources come back unchanged.
        if (url != null && name.endsWith(".class") && "file".equals(url.getProtocol())) {
          return relocatedUrl(name, read(url.openStream()));
        }
        return url;
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    private static byte[] read(InputStream in) throws IOException {
      try {
        return in.readAllBytes();
      } finally {
        in.close();
      }
    }

    private static URL relocatedUrl(String name, byte[] classFile) throws IOException {
      // Flags 0 keep frames and stack sizes as read instead of recomputing them, since only names
      // change.
      ClassWriter writer = new ClassWriter(0);
      new ClassReader(classFile).accept(new ClassRemapper(writer, new Remapper() {
        @Override
        public String map(String internalName) {
          // com/google/common/base/Optional maps to guava18/com/google/common/base/Optional; names
          // outside Guava are returned unchanged.
          return internalName.startsWith(GUAVA) ? RELOCATED + internalName : internalName;
        }
      }), 0);
      final byte[] relocated = writer.toByteArray();
      // Every connection opened on this URL streams the rewritten bytes, not the file or jar entry
      // they were read from.
      return new URL("relocated", null, -1, name, new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL url) {
          return new URLConnection(url) {
            @Override
            public void connect() {}

            @Override
            public InputStream getInputStream() {
              return new ByteArrayInputStream(relocated);
            }
          };
        }
      });
    }
  }
}
