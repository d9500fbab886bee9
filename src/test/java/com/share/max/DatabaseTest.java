/*
 * Checks, under Robolectric, the com.simple.database behaviour that the feed caches depend on.
 * Rows are written through an AuthorCache and FeedCategoryManager and read back two ways: with
 * synchronous Dao queries, or with DaoManager queries whose callbacks append to the shared results
 * list. Host.waitFor runs the main looper until the expected number of deliveries has arrived. The
 * DatabaseTask tests build anonymous tasks that insert a row and then return or throw, and compare
 * the deliveries in order. The last test nulls the open helper's static instance by reflection, to
 * show that a task waits for it and then runs only once.
 */
package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.simple.database.DatabaseOpenHelper;
import com.simple.database.async.DatabaseTask;
import com.simple.database.dao.base.DaoManager;
import com.syvano.Author;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.feed.cache.AuthorCache;
import com.syvano.feed.cache.CategoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The com.simple.database rules the caches rest on: Dao, DaoManager and DatabaseTask. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * JUnit builds a new instance of the class for each test method, so this cache object and the
     * results list start over in every test.
     */
    private final AuthorCache authors = new AuthorCache();
    /**
     * Every delivery is added here in arrival order: query callbacks add their row lists, and
     * tasks add "onResult ..." and "callback ..." strings.
     */
    private final List<Object> results = new ArrayList<>();

    private static Author author(String id, String name) {
        Author author = new Author();
        author.id = id;
        author.name = name;
        return author;
    }

    /**
     * Keeps list order, so assertions check order as well as content; the unchecked cast fails
     * only when an element that is not an Author is read.
     */
    @SuppressWarnings("unchecked")
    private List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Author author : (List<Author>) rows) {
            names.add(author.name);
        }
        return names;
    }

    @Test
    public void daoInsertReplacesAndQueryUpdateDeleteKeepToTheirArguments() {
        authors.insertAll(Arrays.asList(author("a1", "Ann"), author("a2", "Bob"), author("a3", "Cy")));
        // a1 goes in a second time: the row with the same id is replaced (Ann becomes Ana) rather
        // than added as a fourth.
        authors.insert(author("a1", "Ana"));
        assertEquals(Arrays.asList("Ana", "Bob", "Cy"), names(authors.query(null, null, "id", null)));
        // Limit "1,2" reads as offset 1, count 2: names descending are Cy, Bob, Ana, so Cy is
        // skipped and Bob, Ana remain.
        assertEquals(Arrays.asList("Bob", "Ana"), names(authors.query(null, null, "name desc", "1,2")));
        // The empty limit string must not cut the result; the selection alone yields the single a3
        // row.
        assertEquals(Arrays.asList("Cy"), names(authors.query("id=?", new String[]{"a3"}, null, "")));
        assertNull(authors.queryFirst("id=?", new String[]{"zz"}));

        authors.update(author("a2", "Bea"), "id=?", new String[]{"a2"});
        authors.delete("id=?", new String[]{"a3"});
        // a2 renamed and a3 removed, while a1 is untouched, so update and delete each kept to
        // their own where clause.
        assertEquals(Arrays.asList("Ana", "Bea"), names(authors.query(null, null, "id", null)));
        authors.clear();
        assertTrue(authors.queryAll().isEmpty());
    }

    private static FeedCategory category(String id, int order) {
        FeedCategory category = new FeedCategory();
        category.id = id;
        category.order = order;
        return category;
    }

    @Test
    public void daoManagerQueriesAfterEarlierWritesAndDeliversOnTheMainThread() {
        // Orders are given out of sequence (c2 before c1), so only the _order sort below can put
        // c1 first.
        FeedCategoryManager.getInstance().saveCategories(Arrays.asList(category("c2", 1), category("c1", 0)), "en");
        // A second language, whose c9 row must stay out of the lang=? query.
        FeedCategoryManager.getInstance().saveCategories(Arrays.asList(category("c9", 0)), "hi");
        DaoManager<FeedCategory> categories = DaoManager.getDao(CategoryCache.class);
        categories.query("lang=?", new String[]{"en"}, "_order", "", data -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(data);
        });
        // The callback runs on the main looper, which only advances while waitFor idles it.
        assertTrue(Host.waitFor(() -> results.size() == 1));
        List<?> en = (List<?>) results.get(0);
        assertEquals("c1", ((FeedCategory) en.get(0)).id);
        assertEquals("c2", ((FeedCategory) en.get(1)).id);

        // Saving a language again replaces that language's rows only.
        FeedCategoryManager.getInstance().saveCategories(Arrays.asList(category("c3", 0)), "en");
        categories.query(null, null, "lang", null, results::add);
        assertTrue(Host.waitFor(() -> results.size() == 2));
        // One row per language: c3 replaced c1 and c2 under en while hi's c9 stayed; replacing
        // every row would give 1, appending would give 3.
        assertEquals(2, ((List<?>) results.get(1)).size());
    }

    /** A task that records each delivery: onResult and the callback, once each. */
    private DatabaseTask<String> task(boolean fail) {
        // The callback and onResult each record a line, so the expected order, onResult before
        // callback, is checked too.
        return new DatabaseTask<String>(data -> results.add("callback " + data)) {
            @Override
            protected String queryData() {
                // The insert comes before the throw, so a failing run shows whether this write is
                // undone.
                authors.insert(author("t1", "Tess"));
                if (fail) {
                    throw new IllegalStateException("query failed");
                }
                return "done";
            }

            @Override
            protected void onResult(String data) {
                results.add("onResult " + data);
            }
        };
    }

    /** Waits for the deliveries, then a while longer for any extra one. */
    private void assertDelivered(String... expected) {
        // Returns as soon as enough deliveries have arrived; settle then keeps the looper going
        // about a second more, so a duplicate delivery would break the equality check. Clearing
        // lets the next step start empty.
        assertTrue(Host.waitFor(() -> results.size() >= expected.length));
        Host.settle();
        assertEquals(Arrays.asList(expected), results);
        results.clear();
    }

    @Test
    public void databaseTaskDeliversOnceAndRollsBackAFailedQuery() {
        task(true).execute();
        // A thrown query delivers null to both receivers.
        assertDelivered("onResult null", "callback null");
        // t1 is absent, so the insert made inside the failing queryData was rolled back.
        assertNull(authors.queryFirst("id=?", new String[]{"t1"}));

        task(false).execute();
        assertDelivered("onResult done", "callback done");
        assertEquals("Tess", ((Author) authors.queryFirst("id=?", new String[]{"t1"})).name);
    }

    @Test
    public void databaseTaskRetriesUntilTheDatabaseOpensThenRunsOnce() throws Exception {
        // DatabaseOpenHelper's private static instance is taken by reflection; the open helper is
        // kept in open so it can be put back.
        Field instance = DatabaseOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object open = instance.get(null);
        instance.set(null, null);
        task(false).execute();
        // Advances the main looper's clock by 500 ms; with no helper, nothing may be delivered in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(results.isEmpty());

        instance.set(null, open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the helper restored, 100 ms more brings exactly one pair of deliveries, and settle
        // inside assertDelivered shows it is not doubled.
        assertDelivered("onResult done", "callback done");
    }
}
