// Replacement of the outside test library class ConfluenceStatelessTestRunner: a JUnit 4 runner with injection and fixtures.
package com.atlassian.confluence.test.stateless;

import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.relations.RelationService;
import com.atlassian.confluence.rest.client.authentication.AuthenticatedWebResourceProvider;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.stateless.fixtures.BaseFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import stubs.client.JsonStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.openqa.selenium.WebDriver;

/**
 * Runs a test class with one Guice injector: fills the static {@code @Inject} fields before the class
 * and the instance ones of each test, destroys the fixtures named by {@link ResetFixtures} around a
 * test and all {@code @Fixture} fields after the class, then quits the browser if one was used.
 */
public class ConfluenceStatelessTestRunner extends BlockJUnit4ClassRunner {
    private Injector injector;
    private ConfluenceTestedProduct product;

    public ConfluenceStatelessTestRunner(Class<?> type) throws InitializationError {
        super(type);
    }

    @Override
    protected Statement classBlock(RunNotifier notifier) {
        Statement statement = super.classBlock(notifier);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                injector = Guice.createInjector(new RunModule());
                try {
                    for (Field field : fields(false)) {
                        if (isInject(field)) {
                            field.set(null, injector.getInstance(Key.get(field.getGenericType())));
                        }
                    }
                    statement.evaluate();
                } finally {
                    try {
                        BaseFixture.destroyAll(fixtures(fields(true)));
                    } finally {
                        if (product != null) {
                            product.getTester().getDriver().quit();
                        }
                        product = null;
                        injector = null;
                    }
                }
            }
        };
    }

    @Override
    protected Object createTest() throws Exception {
        Object test = super.createTest();
        injector.injectMembers(test);
        return test;
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        Statement statement = super.methodBlock(method);
        ResetFixtures reset = method.getAnnotation(ResetFixtures.class);
        if (reset == null) {
            return statement;
        }
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                List<TestFixture<?>> named = fixtures(named(reset.value()));
                if (reset.when() != ResetFixtures.When.AFTER) {
                    BaseFixture.destroyAll(named);
                }
                try {
                    statement.evaluate();
                } finally {
                    if (reset.when() != ResetFixtures.When.BEFORE) {
                        BaseFixture.destroyAll(named);
                    }
                }
            }
        };
    }

    /** Static fields of the test class and its superclasses: the {@code @Fixture} ones, or all. */
    private List<Field> fields(boolean fixturesOnly) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = getTestClass().getJavaClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && (!fixturesOnly || field.isAnnotationPresent(Fixture.class))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private List<Field> named(String... names) {
        List<Field> named = new ArrayList<>();
        for (String name : names) {
            named.add(fields(false).stream().filter(field -> field.getName().equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No static fixture field " + name)));
        }
        return named;
    }

    private static List<TestFixture<?>> fixtures(List<Field> fields) throws IllegalAccessException {
        List<TestFixture<?>> fixtures = new ArrayList<>();
        for (Field field : fields) {
            if (field.get(null) instanceof TestFixture) {
                fixtures.add((TestFixture<?>) field.get(null));
            }
        }
        return fixtures;
    }

    private static boolean isInject(Field field) {
        return field.isAnnotationPresent(javax.inject.Inject.class)
                || field.isAnnotationPresent(com.google.inject.Inject.class);
    }

    /** What tests and fixtures may inject; the browser product is made only when first asked for. */
    private class RunModule extends AbstractModule {
        @Override
        protected void configure() {
            bind(Timeouts.class).toInstance(new Timeouts());
            bind(ConfluenceRestClient.class).in(Singleton.class);
            bind(ConfluenceRpcClient.class).in(Singleton.class);
        }

        @Provides
        @Singleton
        ConfluenceTestedProduct product() {
            product = new ConfluenceTestedProduct();
            return product;
        }

        @Provides
        PageBinder pageBinder(ConfluenceTestedProduct product) {
            return product.getPageBinder();
        }

        @Provides
        WebDriver driver(ConfluenceTestedProduct product) {
            return product.getTester().getDriver();
        }

        @Provides
        PageElementFinder finder(WebDriver driver, Timeouts timeouts) {
            return new PageElementFinder(driver, timeouts);
        }

        @Provides
        ContentService contentService(AuthenticatedWebResourceProvider auth) {
            return new ContentService(auth.client());
        }

        @Provides
        RelationService relationService(AuthenticatedWebResourceProvider auth) {
            return new RelationService(new JsonStore(auth.client()));
        }

        @Provides
        SpaceService spaceService(ConfluenceRestClient rest) {
            return rest.getAdminSession().spaceService();
        }
    }
}
