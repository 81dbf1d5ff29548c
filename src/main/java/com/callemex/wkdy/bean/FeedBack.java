package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A feedback entry; the server's reply carries nothing the app reads.
 */
public class FeedBack extends Bean {
}
