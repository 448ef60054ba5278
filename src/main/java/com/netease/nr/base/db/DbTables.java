package com.netease.nr.base.db;

/**
 * Groups the table contracts under one name. Each nested class is the contract of the same name
 * in the contract package, so its URIs and helpers are reached through either name.
 */
public class DbTables {

    public static class AskListContract extends com.netease.nr.base.db.contract.AskListContract {
    }

    public static class AskSupportContract extends com.netease.nr.base.db.contract.AskSupportContract {
    }

    public static class CityListContract extends com.netease.nr.base.db.contract.CityListContract {
    }

    public static class CollectTableContract extends com.netease.nr.base.db.contract.CollectTableContract {
    }

    public static class FeedbackProblemContract extends com.netease.nr.base.db.contract.FeedbackProblemContract {
    }

    public static class FontListContract extends com.netease.nr.base.db.contract.FontListContract {
    }

    public static class LiveVideoAdContract extends com.netease.nr.base.db.contract.LiveVideoAdContract {
    }

    public static class MediaSubscribedContract extends com.netease.nr.base.db.contract.MediaSubscribedContract {
    }

    public static class NewUserTaskStatusContract extends com.netease.nr.base.db.contract.NewUserTaskStatusContract {
    }

    public static class PhotoListContract extends com.netease.nr.base.db.contract.PhotoListContract {
    }

    public static class PhotoRelativeListContract extends com.netease.nr.base.db.contract.PhotoRelativeListContract {
    }

    public static class PicContract extends com.netease.nr.base.db.contract.PicContract {
    }

    public static class PopupTableContract extends com.netease.nr.base.db.contract.PopupTableContract {
    }

    public static class ReadCalendarListContract extends com.netease.nr.base.db.contract.ReadCalendarListContract {
    }
}
