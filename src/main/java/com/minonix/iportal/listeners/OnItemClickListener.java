package com.minonix.iportal.listeners;

/** Told which item of a list was clicked, and where. */
public interface OnItemClickListener<T> {
    void onClick(T item, int position);
}
