/*
 * Static LitePal helpers for the offline book table, keyed by bookId and not tied to a user.
 * Writes fill a missing buy date with the current time. The update methods insert a new row when
 * none matches the bookId, so a progress or status update also creates the book record.
 */
package com.melleno.android.offline.db;

import com.common.util.ListUtil;
import com.melleno.android.bean.BookItemBean;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 离线图书缓存配置相关表操作方法类
 */
public class BookDao {

    private static final String BOOK_ID_WHERE = "bookId = ?";
    private static final String ORDER_BY_BUY_DATE = "buyDate desc";

    /**
     * 查询所有图书配置，按购买时间降序
     */
    public static List<BookItemBean> getAllBooks() {
        return queryBooks(true);
    }

    /**
     * 查询所有图书配置
     *
     * @param orderByTime 是否根据购买时间降序排序
     */
    public static List<BookItemBean> queryBooks(boolean orderByTime) {
        return orderByTime ? DataSupport.order(ORDER_BY_BUY_DATE).find(BookItemBean.class)
                : DataSupport.findAll(BookItemBean.class);
    }

    /**
     * 根据图书id查询图书
     */
    public static BookItemBean findBook(String bookId) {
        List<BookItemBean> list = DataSupport
                .where(BOOK_ID_WHERE, bookId)
                .find(BookItemBean.class);
        if (ListUtil.isNotEmpty(list)) {
            // Only the first matching row is returned; null when none match.
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据图书id删除相应图书配置
     */
    public static void deleteBook(String bookId) {
        DataSupport.deleteAll(BookItemBean.class, BOOK_ID_WHERE, bookId);
    }

    /**
     * 删除所有图书配置
     */
    public static void deleteAllBooks() {
        DataSupport.deleteAll(BookItemBean.class);
    }

    /**
     * 保存图书数据
     */
    public static boolean saveBook(BookItemBean book) {
        if (null == book) {
            return false;
        }
        // A zero or negative buy date is replaced with the current time, so the buyDate desc order
        // has a value to sort on.
        if (book.getBuyDate() <= 0) {
            book.setBuyDate(System.currentTimeMillis());
        }
        return book.save();
    }

    /**
     * 直接更新或将新建图书配置
     */
    public static void saveOrUpdateBook(BookItemBean book) {
        if (book == null) {
            return;
        }
        if (book.getBuyDate() <= 0) {
            book.setBuyDate(System.currentTimeMillis());
        }
        if (!isBookExist(book.getBookId())) {
            saveBook(book);
        } else {
            // updateAll writes this bean's values into every row with the same bookId.
            book.updateAll(BOOK_ID_WHERE, book.getBookId());
        }
    }

    /**
     * 更新图书下载状态
     */
    public static void updateDownStatus(String bookId, int status) {
        BookItemBean bookItemBean = new BookItemBean();
        // Only the status is set on this fresh bean; for a new book, saveBook adds the current
        // time as its buy date.
        bookItemBean.setDownStatus(status);
        if (!isBookExist(bookId)) {
            bookItemBean.setBookId(bookId);
            saveBook(bookItemBean);
        } else {
            bookItemBean.updateAll(BOOK_ID_WHERE, bookId);
        }
    }

    /**
     * 更新图书下载进度
     */
    public static void updateDownProgress(String bookId, int progress) {
        // Same insert-or-update path as updateDownStatus, with progress as the only field set.
        BookItemBean bookItemBean = new BookItemBean();
        bookItemBean.setDownProgress(progress);
        if (!isBookExist(bookId)) {
            bookItemBean.setBookId(bookId);
            saveBook(bookItemBean);
        } else {
            bookItemBean.updateAll(BOOK_ID_WHERE, bookId);
        }
    }

    /**
     * 图书配置是否存在
     */
    public static boolean isBookExist(String bookId) {
        return DataSupport.isExist(BookItemBean.class, BOOK_ID_WHERE, bookId);
    }
}
