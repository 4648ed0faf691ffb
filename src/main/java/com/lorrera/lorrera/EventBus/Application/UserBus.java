/*
 * Groups application-level event types as inner classes. Most carry no data, so the type itself is
 * the message. None is static, so each is created through a UserBus instance, e.g. new
 * UserBus().new ResetWatch().
 */
package com.lorrera.lorrera.EventBus.Application;

public class UserBus {

    public class LoginWithPublishPremission {

    }

    public class SharedSuccessfullyOnFb {
    }

    public class InternetConnected {
    }


    public class CloseConnectionScreen {
    }

    public class RemoveHistoryItem {
    }

    public class UserRegisterSuccessEvent {
    }

    public class UserRegisterFailureEvent {
    }

    /**
     * The mail value is set only by the constructor, but the field is public and can be reassigned
     * later.
     */
    public class UserRegisterRemoveAccount {

        public UserRegisterRemoveAccount(String mail) {
            this.mail = mail;
        }

        public String mail;

    }

    public class InternetFragment {
    }

    public class ResetWatch {
    }

    public class NewAchiev {
        public int count;
    }

    public class NoAchiev {
    }

    /**
     * Like count in NewAchiev, page has no constructor to set it, so it stays 0 until assigned.
     */
    public class RefreshViewPager {
        public int page;
    }

    public class ChangeDistance {
    }


}
