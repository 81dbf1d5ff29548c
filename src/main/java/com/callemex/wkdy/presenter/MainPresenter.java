/*
 * Links the logged-in user to the RongCloud messaging service and reacts to incoming messages.
 * connectRMCloud checks login, asks RMHelper to connect, refreshes all cached data on success, and
 * registers a receive listener. The listener flags the user center for a refresh on system
 * messages and refreshes the target's info for every message that is not from customer service.
 */
package com.callemex.wkdy.presenter;

import android.app.Activity;

import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.IMainView;
import com.callemex.wkdy.view.listener.IRongCloudListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MainPresenter extends BasePresenter<IMainView> {

    private Model<User> entity;

    private UserDao dao;

    public MainPresenter(Activity context) {
        super(context);
        dao = new UserDao(context);
    }

    /**
     * 连接融云服务器
     */
    public void connectRMCloud() {
        // When logged out nothing happens, so no receive listener is registered either.
        if (UserData.get(mActivity).isLogin()) {
            RMHelper.get(mActivity).connectRMCloud(new IRongCloudListener() {
                @Override
                public void Success(String msg) {
                    RMHelper.get(mActivity).refreshAll();
                }

                @Override
                public void Fail(String msg) {
                }
            });

            // Registered right after the connect request rather than in its callback, so it is set
            // even if the connection later fails.
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        }
    }

    /**
     * 监听推送消息
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int i) {

            // Sets the same shared MVar flag that SignPresenter sets after a sign-in, marking the
            // user center for a reload.
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                MVar.isRefreshUserCenter = true;
            }

            // Customer service messages skip the refresh; all other types, system messages
            // included, refresh info for their target id.
            if (message.getConversationType() != Conversation.ConversationType.CUSTOMER_SERVICE) {
                RMHelper.get(mActivity).refreshMineInfo(message.getTargetId());
            }

            return false;
        }
    }
}
