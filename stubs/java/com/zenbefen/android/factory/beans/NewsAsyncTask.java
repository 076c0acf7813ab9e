// Stand-in for the read-aloud queue of the speech module, a service that lies outside this app
// (its ReflectServices are reached by reflection and are absent here). The list only starts it
// when that module answers, so here it is never run; it does nothing.
package com.zenbefen.android.factory.beans;

import com.zenbefen.android.factory.bean.NewsBean;

import java.util.ArrayList;

public class NewsAsyncTask {

    public NewsAsyncTask(NewsBean first, ArrayList items, String audioColumnId) {
    }

    public void execute() {
    }
}
