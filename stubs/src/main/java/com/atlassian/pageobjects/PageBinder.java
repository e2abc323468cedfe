// Replacement of the outside test library class PageBinder: builds page objects and injects them with Guice.
package com.atlassian.pageobjects;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.google.common.base.Throwables;
import com.google.common.primitives.Primitives;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * Creates page objects: constructor from the arguments, then {@code @Inject} members, then a lazily located
 * PageElement in every {@code @ElementBy} field, then the {@code @Init} methods (superclass first).
 */
public class PageBinder {
    private final WebDriver driver;
    private final String baseUrl;
    private final PageElementFinder finder;
    private final Injector injector;

    /**
     * Unlike the library, where PageBinder is an interface whose implementation comes from the
     * product's injector, this stub is a concrete class built straight from a driver, timeouts and
     * base URL.
     */
    public PageBinder(WebDriver driver, Timeouts timeouts, String baseUrl, Module... extra) {
        this.driver = driver;
        this.baseUrl = baseUrl;
        this.finder = new PageElementFinder(driver, timeouts);
        List<Module> modules = new ArrayList<>(Arrays.asList(extra));
        modules.add(binder -> {
            binder.bind(WebDriver.class).toInstance(driver);
            binder.bind(Timeouts.class).toInstance(timeouts);
            binder.bind(PageElementFinder.class).toInstance(finder);
            binder.bind(PageBinder.class).toInstance(this);
        });
        this.injector = Guice.createInjector(modules);
    }

    /** Builds and injects a page object of the current page. */
    public <P> P bind(Class<P> type, Object... args) {
        return inject(construct(type, args));
    }

    /** Builds the page object, opens its URL, then binds its elements and runs its init methods. */
    public <P extends Page> P navigateToAndBind(Class<P> type, Object... args) {
        P page = construct(type, args);
        injector.injectMembers(page);
        driver.get(baseUrl + page.getUrl());
        return finish(page);
    }

    /** Injects an existing object: members, {@code @ElementBy} fields, {@code @Init} methods. */
    public <T> T inject(T instance) {
        injector.injectMembers(instance);
        return finish(instance);
    }

    private <T> T finish(T page) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        try {
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    ElementBy by = field.getAnnotation(ElementBy.class);
                    if (by != null) {
                        field.setAccessible(true);
                        field.set(page, finder.find(locator(by)));
                    }
                }
            }
            // Only @Init methods run here. The library's binder also runs @WaitUntil and
            // @ValidateState methods after binding, and this stub does neither.
            for (Class<?> c : chain) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Init.class)) {
                        method.setAccessible(true);
                        method.invoke(page);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw unwrap(e);
        }
        return page;
    }

    private static <P> P construct(Class<P> type, Object[] args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            boolean fits = params.length == args.length;
            for (int i = 0; fits && i < params.length; i++) {
                fits = args[i] == null ? !params[i].isPrimitive() : Primitives.wrap(params[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(args));
                } catch (ReflectiveOperationException e) {
                    throw unwrap(e);
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + type.getName() + " takes " + Arrays.toString(args));
    }

    private static RuntimeException unwrap(ReflectiveOperationException e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        Throwables.throwIfUnchecked(cause);
        return new IllegalStateException(cause);
    }

    private static By locator(ElementBy by) {
        if (!by.id().isEmpty()) {
            return By.id(by.id());
        } else if (!by.className().isEmpty()) {
            return By.className(by.className());
        } else if (!by.cssSelector().isEmpty()) {
            return By.cssSelector(by.cssSelector());
        } else if (!by.tagName().isEmpty()) {
            return By.tagName(by.tagName());
        }
        throw new IllegalArgumentException("@ElementBy without a locator");
    }
}
