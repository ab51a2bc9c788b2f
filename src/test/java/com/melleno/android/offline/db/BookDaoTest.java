/*
 * Runs the book DAO through one sequence in which every step depends on the rows left by the steps
 * before it.
 */
package com.melleno.android.offline.db;

import com.melleno.android.bean.BookItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offline book table: save, find, partial update, unique id, order and delete. */
@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    /**
     * Sets only id, name and buyDate; every other column keeps the bean's default.
     */
    private static BookItemBean book(String id, String name, long buyDate) {
        BookItemBean book = new BookItemBean();
        book.setBookId(id);
        book.setBookName(name);
        book.setBuyDate(buyDate);
        return book;
    }

    @Test
    public void savedBooksAreFoundUpdatedAndDeleted() {
        assertTrue(BookDao.saveBook(book("b1", "内科护理", 100)));
        assertTrue(BookDao.saveBook(book("b2", "外科护理", 200)));
        // the book id is unique
        assertFalse(BookDao.saveBook(book("b1", "again", 300)));

        assertEquals("内科护理", BookDao.findBook("b1").getBookName());
        // b2, saved second and with the later buyDate 200, comes first in the list.
        assertEquals("b2", BookDao.getAllBooks().get(0).getBookId());

        // only the status is written; the other columns keep their values
        BookDao.updateDownStatus("b1", 2);
        BookItemBean found = BookDao.findBook("b1");
        assertEquals(2, found.getDownStatus());
        assertEquals("内科护理", found.getBookName());

        BookDao.deleteBook("b1");
        assertFalse(BookDao.isBookExist("b1"));
        assertNull(BookDao.findBook("b1"));
        // After b1 is deleted, only b2 is left.
        assertEquals(1, BookDao.getAllBooks().size());
    }
}
