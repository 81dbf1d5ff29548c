/*
 * Private fields only: a movie link, picture address, description, and width and height that both
 * start at 1.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

public class MovieGallery extends Bean {
    private Movie movie;
    private String picUrl;
    private int width = 1;
    private int height = 1;
    private String desc ;
}
