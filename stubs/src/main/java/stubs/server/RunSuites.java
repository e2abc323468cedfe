// Start helper of the stand-in: runs one folder's acceptance suites through their own runners against the stand-in server.
package stubs.server;

import com.atlassian.confluence.it.TestProperties;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.experimental.runners.Enclosed;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

/**
 * Starts the stand-in on the base URL setting (unless one already answers there), then runs every
 * concrete suite class under the given classes folder with JUnit and prints the results.
 */
public final class RunSuites {
    private RunSuites() {
    }

    public static void main(String[] args) throws Exception {
        final Path classes = Paths.get(args.length > 0 ? args[0] : "target/classes");
        final URI base = URI.create(TestProperties.getBaseUrl());
        final int port = base.getPort() < 0 ? 80 : base.getPort();
        if (!answers(base.getHost(), port)) {
            StandInServer.start(port, base.getPath());
        }
        final List<Class<?>> suites = findSuites(classes);
        System.out.println("Running " + suites.size() + " suites from " + classes);
        final Result result = new JUnitCore().run(suites.toArray(new Class<?>[0]));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTestHeader() + ": " + firstLine(failure.getMessage()));
        }
        // Counts failing tests by distinct description, so a test with several failures counts
        // once, unlike Result.getFailureCount, which counts every failure.
        final long failed = result.getFailures().stream().map(Failure::getDescription).distinct().count();
        System.out.println(result.getRunCount() - failed + " passed, " + failed + " failed, "
                + result.getIgnoreCount() + " skipped");
        // Exits with 0 even when tests failed, unlike JUnitCore.main, which exits with 1 when the
        // run was not successful.
        System.exit(0);
    }

    private static boolean answers(String host, int port) {
        try (Socket socket = new Socket(host, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static List<Class<?>> findSuites(Path classes) throws IOException {
        try (Stream<Path> files = Files.walk(classes)) {
            return files.map(classes::relativize)
                    .map(Path::toString)
                    .filter(name -> name.endsWith("Test.class") && !name.contains("$"))
                    .sorted()
                    .map(RunSuites::load)
                    .filter(type -> !Modifier.isAbstract(type.getModifiers()) || isEnclosed(type))
                    .filter(type -> type.isAnnotationPresent(RunWith.class) || hasTestMethods(type))
                    .collect(Collectors.toList());
        }
    }

    /** An abstract suite run through its nested classes. */
    private static boolean isEnclosed(Class<?> type) {
        return type.isAnnotationPresent(RunWith.class) && type.getAnnotation(RunWith.class).value() == Enclosed.class;
    }

    private static boolean hasTestMethods(Class<?> type) {
        return Stream.of(type.getMethods()).anyMatch(method -> method.isAnnotationPresent(org.junit.Test.class));
    }

    private static Class<?> load(String fileName) {
        try {
            return Class.forName(fileName.replace('/', '.').replaceAll("\\.class$", ""));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String firstLine(String message) {
        return message == null ? "" : message.split("\n")[0];
    }
}
