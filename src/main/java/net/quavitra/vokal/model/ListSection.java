/*
 * A titled group of rows, each pairing an item with the click listener to run for it. addRow
 * appends rows in call order. The list stays null until the first addRow, so getRows on a new
 * section returns null.
 */
package net.quavitra.vokal.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for creating types of layouts with collections.
 */
public class ListSection<T>
{

    private String title;
    private List<Row<T>> rows;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<Row<T>> getRows()
    {
        return rows;
    }

    public void addRow(T item, View.OnClickListener clickListener)
    {
        if (rows == null)
            rows = new ArrayList<>();

        Row<T> row = new Row<T>();
        row.setItem(item);
        row.setOnClickListener(clickListener);
        rows.add(row);
    }

    /**
     * A non-static inner class, so each Row holds a reference to its section. Its own type
     * parameter T hides the section's T.
     */
    public class Row<T>
    {
        private T item;
        private View.OnClickListener onClickListener;

        public T getItem()
        {
            return item;
        }

        public void setItem(T item)
        {
            this.item = item;
        }

        public View.OnClickListener getOnClickListener()
        {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener)
        {
            this.onClickListener = onClickListener;
        }
    }
}
