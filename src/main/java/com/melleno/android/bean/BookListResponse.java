/*
 * Parses paged book list responses into a BookListResponse, a ListResponse of BookItemBean items.
 * Each parser first lets ResponseParser.parseBaseResponse fill the common response fields, then
 * reads nextUrl and the book arrays under data, building each book with BookItemBean.getBean.
 * parseBooksWithMedia also swaps in the locally stored copy of a book from BookDao and applies a
 * thumbnail from its media object. parseBookList merges a recommends array ahead of the list
 * array, optionally with a label row heading each section.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.offline.db.BookDao;

public class BookListResponse extends ListResponse<BookItemBean> {

    /**
     * Returns null only for an empty string. Malformed JSON is logged and yields the response with
     * whatever was filled before the exception, and a missing or empty list leaves items
     * untouched.
     */
    public static BookListResponse parseBooks(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        BookListResponse data = new BookListResponse();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                // The result of parseBaseResponse is reassigned to data, so the instance it
                // returns is the one filled further on.
                data = ResponseParser.parseBaseResponse(json, data);
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    data.nextUrl = jsonData.optString("nextUrl");
                    JSONArray books = jsonData.optJSONArray("list");
                    int length = (books == null ? 0 : books.length());
                    if (length > 0) {
                        List<BookItemBean> list = new ArrayList<BookItemBean>();
                        for (int i = 0; i < length; i++) {
                            // getBean is given null as its second argument, and books for which it
                            // returns null are left out.
                            BookItemBean book = BookItemBean.getBean(books.optJSONObject(i), null);
                            if (book != null) {
                                list.add(book);
                            }
                        }
                        data.items = list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same flow as parseBooks, but each parsed book is also checked against the local book store
     * and given a media thumbnail.
     */
    public static BookListResponse parseBooksWithMedia(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        BookListResponse data = new BookListResponse();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                data = ResponseParser.parseBaseResponse(json, data);
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    data.nextUrl = jsonData.optString("nextUrl");
                    JSONArray books = jsonData.optJSONArray("list");
                    int length = (books == null ? 0 : books.length());
                    if (length > 0) {
                        List<BookItemBean> list = new ArrayList<BookItemBean>();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonBook = books.optJSONObject(i);
                            BookItemBean book = BookItemBean.getBean(jsonBook, null);
                            if (book != null) {
                                // When the book id is found locally, the stored bean replaces the
                                // parsed one. The fields just parsed from the server are then
                                // dropped for that book.
                                BookItemBean localBook = BookDao.findBook(book.getBookId());
                                if (localBook != null) {
                                    book = localBook;
                                }
                                // The thumbnail is set after the swap, so a locally stored book
                                // still gets the thumbnail URL from this response whenever a media
                                // object is present.
                                ImageItem media = ResponseParser.parseMedia(jsonBook.optJSONObject("media"));
                                if (media != null) {
                                    book.setThumbnailUrl(media.thumbnailUrl);
                                }
                                list.add(book);
                            }
                        }
                        data.items = list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * With showAll false, each section gets a label row; with true, only books are returned.
     * Example with two read books and one recommend, showAll false: items are [label 小编推荐,
     * recommend, label 全部图书, read1, read2]. With showAll true they are [recommend, read1, read2].
     */
    public static BookListResponse parseBookList(String response, boolean showAll) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        BookListResponse data = new BookListResponse();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                data = ResponseParser.parseBaseResponse(json, data);
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    data.nextUrl = jsonData.optString("nextUrl");
                    JSONArray books = jsonData.optJSONArray("list");
                    int length = (books == null ? 0 : books.length());
                    boolean hasRead = false;
                    List<BookItemBean> readList = null;
                    if (length > 0) {
                        hasRead = true;
                        readList = new ArrayList<BookItemBean>();
                        for (int i = 0; i < length; i++) {
                            BookItemBean book = BookItemBean.getBean(books.optJSONObject(i), null);
                            if (book != null) {
                                readList.add(book);
                            }
                        }
                        // The label is a bare BookItemBean whose view type marks it as a section
                        // header. It is inserted at index 0 so it heads its section.
                        if (!showAll) {
                            BookItemBean book = new BookItemBean();
                            book.setViewType(BookItemBean.BOOK_LIST_LABEL);
                            book.setBookName("全部图书");
                            readList.add(0, book);
                        }
                    }
                    JSONArray recommends = jsonData.optJSONArray("recommends");
                    int size = (recommends == null ? 0 : recommends.length());
                    boolean hasRecommend = false;
                    List<BookItemBean> recommendList = null;
                    if (size > 0) {
                        hasRecommend = true;
                        recommendList = new ArrayList<BookItemBean>();
                        for (int i = 0; i < size; i++) {
                            BookItemBean book = BookItemBean.getBean(recommends.optJSONObject(i), null);
                            if (book != null) {
                                recommendList.add(book);
                            }
                        }
                        if (!showAll) {
                            BookItemBean book = new BookItemBean();
                            book.setViewType(BookItemBean.BOOK_LIST_LABEL);
                            book.setBookName("小编推荐");
                            recommendList.add(0, book);
                        }
                    }
                    // When both arrays are missing or empty, items stays untouched rather than
                    // becoming an empty list.
                    if (hasRead || hasRecommend) {
                        List<BookItemBean> list = new ArrayList<BookItemBean>();
                        // Recommendations are added before read books, the reverse of the order in
                        // which the arrays were parsed.
                        if (ListUtil.isNotEmpty(recommendList)) {
                            list.addAll(recommendList);
                        }
                        if (ListUtil.isNotEmpty(readList)) {
                            list.addAll(readList);
                        }
                        data.items = list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
