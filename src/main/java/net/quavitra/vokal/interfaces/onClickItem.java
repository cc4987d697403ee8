/*
 * Receives list taps: a favorite with its show and media ids, a plain row position, or a movie
 * item.
 */
package net.quavitra.vokal.interfaces;

import net.quavitra.vokal.model.MovieModel;

public interface onClickItem {
    public void onClickFavoriteItem(int pos, String showId, int mediaId);

    public void onClickRecyclerViewItem(int pos);

    public void onClickMovieItem(int pos, MovieModel movieModel);
}
