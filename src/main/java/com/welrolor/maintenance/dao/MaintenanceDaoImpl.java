/*
 * Maps the offline entities to SQLite through Room, with one statement object per insert, update,
 * delete and flag change, all created in the constructor and shared by the DAO methods. Every
 * write goes through insertAll, insertOne, updateOne or execute, and each of these opens and
 * commits its own transaction; updateAlert and clearAll group several statements into one. Reads
 * build a pooled RoomSQLiteQuery with acquire, run it with query, and rebuild model objects column
 * by column, decoding list columns with the shared Gson. Every parameter passes through bindValue,
 * so placeholder order is simply argument order.
 */
package com.welrolor.maintenance.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.notification.model.NotificationResolved2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrolor.maintenance.model.CareHomeUser;
import com.welrolor.maintenance.model.JobMediaFile;
import com.welrolor.maintenance.model.LookupItem2;
import com.welrolor.maintenance.model.LookupModel;
import com.welrolor.maintenance.model.MaintenanceJobData;
import com.welrolor.maintenance.model.MaintenanceStatusList;
import com.welrolor.maintenance.model.MessagesData2;
import com.welrolor.maintenance.model.MessagesSummaryData2;
import com.welrolor.maintenance.model.MonthList2;
import com.welrolor.maintenance.model.MultiImageResponse2;
import com.welrolor.maintenance.model.NeedToSyncCount;
import com.welrolor.maintenance.model.NotificationAlert2;
import com.welrolor.maintenance.model.OfflineMessagesRead;
import com.welrolor.maintenance.model.RaisedByList2;
import com.welrolor.maintenance.model.SchedulesModel2;
import com.welrolor.maintenance.model.TaskItem;
import com.welrolor.maintenance.model.TaskTypeList2;
import com.welrolor.maintenance.model.UserDetails2;
import com.welrolor.maintenance.model.UserProfileResponse;
import com.welrolor.maintenance.model.UsersResponse2;
import com.welrolor.maintenance.model.WeekList;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of MaintenanceDao over the tables PredicareDatabase_Impl creates. Inserts
 * replace rows with the same key. Booleans are stored as 0/1, and list columns as Gson JSON text.
 */
public final class MaintenanceDaoImpl implements MaintenanceDao {
  /**
   * One Gson serves every JSON column read and written in this class.
   */
  private static final Gson GSON = new Gson();

  /** Matches a search text (empty matches all) against a job's title, location and notes. */
  private static final String JOB_TEXT = "(IFNULL(Title,'') LIKE '%' || ? || '%' OR IFNULL(Zone,'') LIKE '%' || ? || '%' OR IFNULL(Notes,'') LIKE '%' || ? || '%')";
  /** A status filter as the server applies it: open (6) takes the jobs due within a week (7) and a day (8) too, and 7 takes 8. */
  private static final String JOB_STATUS = "(StatusID = ? OR (CAST(? AS INTEGER) IN (6, 7) AND StatusID BETWEEN ? AND 8))";
  /**
   * Newest Date first, with the job id as tie-breaker so the order stays fixed when several jobs
   * share a Date; LIMIT comes before OFFSET, so callers bind limit first.
   */
  private static final String JOB_PAGE = " ORDER BY Date DESC, MaintainenceJobID DESC LIMIT ? OFFSET ?";

  /**
   * clearAll deletes from each of these inside one transaction, including tables that no other
   * method here reads or writes.
   */
  private static final String[] TABLES = {"NotificationAlert", "OfflineMessagesRead",
      "MessagesSummaryData", "MessagesData", "UsersResponse", "MaintainenceJobsDataResponse",
      "SchedulesModel", "LookupModel", "OfflineMaintenanceScheduleModel", "NotificationResolved",
      "UserDetails", "TasksList", "LookupModelResponse"};

  /**
   * Every statement, cursor and transaction of this class runs on this database.
   */
  private final RoomDatabase __db;
  /**
   * Each insertion adapter carries an INSERT OR REPLACE and binds one object per execution, in the
   * column order written in its createQuery.
   */
  private final EntityInsertionAdapter<MessagesSummaryData2> __insertionAdapterOfMessagesSummaryData;
  private final EntityInsertionAdapter<MessagesData2> __insertionAdapterOfMessagesData;
  private final EntityInsertionAdapter<OfflineMessagesRead> __insertionAdapterOfOfflineMessagesRead;
  private final EntityInsertionAdapter<NotificationAlert2> __insertionAdapterOfNotificationAlert;
  private final EntityInsertionAdapter<NotificationResolved2> __insertionAdapterOfNotificationResolved;
  private final EntityInsertionAdapter<UsersResponse2> __insertionAdapterOfUsersResponse;
  private final EntityInsertionAdapter<UserProfileResponse> __insertionAdapterOfUserDetails;
  private final EntityInsertionAdapter<MaintenanceJobData> __insertionAdapterOfMaintenanceJobData;
  private final EntityInsertionAdapter<SchedulesModel2> __insertionAdapterOfSchedulesModel;
  private final EntityInsertionAdapter<LookupModel> __insertionAdapterOfLookupModel;
  private final EntityInsertionAdapter<TaskItem> __insertionAdapterOfTasksList;
  /**
   * Update adapters bind the SET values first and the row key in the last placeholder; handle
   * reports how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<MessagesSummaryData2> __updateAdapterOfMessagesSummaryData;
  private final EntityDeletionOrUpdateAdapter<MessagesData2> __updateAdapterOfMessagesData;
  private final EntityDeletionOrUpdateAdapter<NotificationAlert2> __updateAdapterOfNotificationAlert;
  private final EntityDeletionOrUpdateAdapter<SchedulesModel2> __updateAdapterOfSchedulesModel;
  /**
   * Typed as an update adapter but carrying a DELETE, since EntityDeletionOrUpdateAdapter serves
   * both.
   */
  private final EntityDeletionOrUpdateAdapter<MaintenanceJobData> __deletionAdapterOfMaintenanceJobData;
  /**
   * Fixed statements made by statement(); execute binds their arguments in placeholder order and
   * gives them back after each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageLink;
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageSyncIdState;
  private final SharedSQLiteStatement __preparedStmtOfUpdateAlertSyncState;
  private final SharedSQLiteStatement __preparedStmtOfUpdateScheduleDate;
  private final SharedSQLiteStatement __preparedStmtOfUpdateJobSyncState;
  private final SharedSQLiteStatement __preparedStmtOfUpdateJobSyncIdState;
  private final SharedSQLiteStatement __preparedStmtOfDeleteSchedule;
  private final SharedSQLiteStatement __preparedStmtOfUpdateScheduleSyncState;
  private final SharedSQLiteStatement __preparedStmtOfUpdateScheduleSyncIdState;

  /**
   * Only pairs SQL and binders with the database; Room compiles a statement the first time a
   * method acquires it.
   */
  public MaintenanceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessagesSummaryData = new EntityInsertionAdapter<MessagesSummaryData2>(__db) {
      @Override
      public String createQuery() {
        // Thirteen columns, filled by bindMessagesSummaryData in exactly this order; the summary
        // update adapter reuses the same binder.
        return "INSERT OR REPLACE INTO `MessagesSummaryData` (`TotalCount`,`FK_MessageLinkID`,`UnreadMessageCount`,`MessageText`,`MessageDateTime`,`Username`,`UserId`,`FK_RoleID`,`MessageClass`,`UploadPath`,`ActualFilename`,`IsGroupMessage`,`isSysemMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagesSummaryData2 value) {
        bindMessagesSummaryData(stmt, value);
      }
    };
    this.__insertionAdapterOfMessagesData = new EntityInsertionAdapter<MessagesData2>(__db) {
      @Override
      public String createQuery() {
        // Eighteen columns; photos holds the message's image list as JSON text, or NULL when the
        // list is null.
        return "INSERT OR REPLACE INTO `MessagesData` (`fK_MessageLinkID`,`isNeedToSync`,`receiverId`,`isGroupMessage`,`isSystemMessage`,`isReadOnly`,`MessageID`,`MessageText`,`FK_LU_MessageType`,`MessageDate`,`MessageTime`,`MessageClass`,`firstname`,`fK_SenderID`,`IsActive`,`isManintainceJob`,`ImageCount`,`photos`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagesData2 value) {
        bindMessagesData(stmt, value);
      }
    };
    this.__insertionAdapterOfOfflineMessagesRead = new EntityInsertionAdapter<OfflineMessagesRead>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `OfflineMessagesRead` (`senderId`,`isGroupMessage`,`isFamilyMessage`,`lastMessageId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineMessagesRead value) {
        // Arguments follow the column list, so lastMessageId receives whatever updateMessageSender
        // passed as messageLinkId.
        bindAll(stmt, value.getSenderId(), value.isGroupMessage(), value.isFamilyMessage(),
            value.getLastMessageId());
      }
    };
    this.__insertionAdapterOfNotificationAlert = new EntityInsertionAdapter<NotificationAlert2>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns bound by bindNotificationAlert; the alert update adapter binds the same
        // nineteen and then AlertID as the twentieth.
        return "INSERT OR REPLACE INTO `NotificationAlert` (`AlertID`,`AlertType`,`FK_MasterAlertID`,`AlertModule`,`AlertTrigger`,`AlertTitle`,`AlertText`,`ActionTimeLimit`,`ActionTakenDatTime`,`ActionTakenBy_UserID`,`IsEscalated`,`IsActionTaken`,`IsActive`,`IsCleared`,`IsResolved`,`CreatedDate`,`UploadPath`,`ActualFilename`,`SentBy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationAlert2 value) {
        bindNotificationAlert(stmt, value);
      }
    };
    this.__insertionAdapterOfNotificationResolved = new EntityInsertionAdapter<NotificationResolved2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationResolved` (`id`,`isNeedToSync`,`AlertId`,`Type`,`UserID`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationResolved2 value) {
        // id goes first, then the flag as 0 or 1, then AlertId, Type and UserID, matching the
        // column list.
        bindAll(stmt, value.getId(), value.isNeedToSync(), value.getAlertId(), value.getType(),
            value.getUserId());
      }
    };
    this.__insertionAdapterOfUsersResponse = new EntityInsertionAdapter<UsersResponse2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UsersResponse` (`UserID`,`UserName`,`Email`,`MobileNumber`,`RoleName`,`FK_RoleID`,`IsActive`,`UploadPath`,`ActualFilename`,`IsGroupContact`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsersResponse2 value) {
        // Ten values in column order; getUsers reads IsActive back as text and IsGroupContact with
        // getInt.
        bindAll(stmt, value.getUserID(), value.getUserName(), value.getEmail(),
            value.getMobileNumber(), value.getRoleName(), value.getFK_RoleID(), value.isActive(),
            value.getUploadPath(), value.getActualFilename(), value.isGroupContact());
      }
    };
    this.__insertionAdapterOfUserDetails = new EntityInsertionAdapter<UserProfileResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserDetails` (`userId`,`userDetails`,`careHomes`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileResponse value) {
        // Both lists are stored as JSON text; getUserDetails decodes them with the same Gson and
        // matching list types.
        bindAll(stmt, value.getUserId(), toJson(value.getUserDetails()), toJson(value.getCareHomes()));
      }
    };
    this.__insertionAdapterOfMaintenanceJobData = new EntityInsertionAdapter<MaintenanceJobData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MaintainenceJobsDataResponse` (`isNeedToSync`,`isDone`,`editedDate`,`MaintainenceJobID`,`Title`,`RaisedBy`,`RaiseByDesc`,`SpaceOrItem`,`Date`,`CompletedDate`,`Zone`,`Status`,`Notes`,`AssignedTo`,`ImagesCount`,`StatusID`,`StatusText`,`isOverDue`,`imagesList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceJobData value) {
        // Nineteen values in column order, ending with the image list as JSON; Boolean flags
        // become 0 or 1 through bindValue.
        bindAll(stmt, value.isNeedToSync(), value.isDone(), value.getEditedDate(),
            value.getMaintainenceJobID(), value.getTitle(), value.getRaisedBy(),
            value.getRaiseByDesc(), value.getSpaceOrItem(), value.getDate(),
            value.getCompletedDate(), value.getZone(), value.getStatus(), value.getNotes(),
            value.getAssignedTo(), value.getImagesCount(), value.getStatusID(),
            value.getStatusText(), value.isOverDue(), toJson(value.getImagesList()));
      }
    };
    this.__insertionAdapterOfSchedulesModel = new EntityInsertionAdapter<SchedulesModel2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SchedulesModel` (`isNeedToSync`,`isEdit`,`isDelete`,`maintainenceScheduleID`,`fKCarehomeID`,`taskName`,`StatusText`,`StatusID`,`taskType`,`taskTypeDesc`,`frequency`,`frequencyDesc`,`startDate`,`endDate`,`nextDueDate`,`location`,`description`,`dayoftheWeek`,`dayoftheWeekDesc`,`dayofthemonth`,`yearMonth`,`monthDesc`,`isOverDue`,`yearDate`,`createdBy`,`createdDate`,`modifiedBy`,`modifiedDate`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchedulesModel2 value) {
        // bindSchedulesModel fills the 29 placeholders; the schedule update adapter adds the
        // schedule id as the 30th.
        bindSchedulesModel(stmt, value);
      }
    };
    this.__insertionAdapterOfLookupModel = new EntityInsertionAdapter<LookupModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LookupModel` (`primaryKey`,`taskTypeList`,`frequncyList`,`monthList`,`weekList`,`maintenanceStatusList`,`raisedByList`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LookupModel value) {
        // The key is bound as given and the six lookup lists as JSON; getLookups later reads only
        // the row with the highest key.
        bindAll(stmt, value.getPrimaryKey(), toJson(value.getTaskTypeList()),
            toJson(value.getFrequncyList()), toJson(value.getMonthList()),
            toJson(value.getWeekList()), toJson(value.getMaintenanceStatusList()),
            toJson(value.getRaisedByList()));
      }
    };
    this.__insertionAdapterOfTasksList = new EntityInsertionAdapter<TaskItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TasksList` (`fk_userid`,`assignedBy`,`id`,`additionalComments`,`area`,`actionRequired`,`status`,`statusType`,`assignedDate`,`createdDate`,`actionType`,`isPublished`,`taskID`,`isActive`,`isReassigned`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskItem value) {
        // Fifteen values in the order of the column list.
        bindAll(stmt, value.getFk_userid(), value.getAssignedBy(), value.getId(),
            value.getAdditionalComments(), value.getArea(), value.getActionRequired(),
            value.getStatus(), value.getStatusType(), value.getAssignedDate(),
            value.getCreatedDate(), value.getActionType(), value.isPublished(), value.getTaskID(),
            value.isActive(), value.isReassigned());
      }
    };
    this.__updateAdapterOfMessagesSummaryData = new EntityDeletionOrUpdateAdapter<MessagesSummaryData2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MessagesSummaryData` SET `TotalCount` = ?,`FK_MessageLinkID` = ?,`UnreadMessageCount` = ?,`MessageText` = ?,`MessageDateTime` = ?,`Username` = ?,`UserId` = ?,`FK_RoleID` = ?,`MessageClass` = ?,`UploadPath` = ?,`ActualFilename` = ?,`IsGroupMessage` = ?,`isSysemMessage` = ? WHERE `UserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagesSummaryData2 value) {
        bindMessagesSummaryData(stmt, value);
        // UserId is bound twice, as the seventh SET value and as the 14th placeholder in WHERE, so
        // the update finds the row by its own UserId and cannot move it to another user.
        bindValue(stmt, 14, value.getUserId());
      }
    };
    this.__updateAdapterOfMessagesData = new EntityDeletionOrUpdateAdapter<MessagesData2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MessagesData` SET `fK_MessageLinkID` = ?,`isNeedToSync` = ?,`receiverId` = ?,`isGroupMessage` = ?,`isSystemMessage` = ?,`isReadOnly` = ?,`MessageID` = ?,`MessageText` = ?,`FK_LU_MessageType` = ?,`MessageDate` = ?,`MessageTime` = ?,`MessageClass` = ?,`firstname` = ?,`fK_SenderID` = ?,`IsActive` = ?,`isManintainceJob` = ?,`ImageCount` = ?,`photos` = ? WHERE `MessageID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagesData2 value) {
        bindMessagesData(stmt, value);
        // MessageID fills the 19th placeholder after the 18 SET values, so the row is found by the
        // message's current id; changing that id goes through updateMessageSyncIdState.
        bindValue(stmt, 19, value.getMessageID());
      }
    };
    this.__updateAdapterOfNotificationAlert = new EntityDeletionOrUpdateAdapter<NotificationAlert2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `NotificationAlert` SET `AlertID` = ?,`AlertType` = ?,`FK_MasterAlertID` = ?,`AlertModule` = ?,`AlertTrigger` = ?,`AlertTitle` = ?,`AlertText` = ?,`ActionTimeLimit` = ?,`ActionTakenDatTime` = ?,`ActionTakenBy_UserID` = ?,`IsEscalated` = ?,`IsActionTaken` = ?,`IsActive` = ?,`IsCleared` = ?,`IsResolved` = ?,`CreatedDate` = ?,`UploadPath` = ?,`ActualFilename` = ?,`SentBy` = ? WHERE `AlertID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationAlert2 value) {
        bindNotificationAlert(stmt, value);
        // AlertID in the 20th placeholder locates the row; UPDATE OR ABORT throws on a constraint
        // violation, and the surrounding transaction then rolls back.
        bindValue(stmt, 20, value.getAlertID());
      }
    };
    this.__updateAdapterOfSchedulesModel = new EntityDeletionOrUpdateAdapter<SchedulesModel2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SchedulesModel` SET `isNeedToSync` = ?,`isEdit` = ?,`isDelete` = ?,`maintainenceScheduleID` = ?,`fKCarehomeID` = ?,`taskName` = ?,`StatusText` = ?,`StatusID` = ?,`taskType` = ?,`taskTypeDesc` = ?,`frequency` = ?,`frequencyDesc` = ?,`startDate` = ?,`endDate` = ?,`nextDueDate` = ?,`location` = ?,`description` = ?,`dayoftheWeek` = ?,`dayoftheWeekDesc` = ?,`dayofthemonth` = ?,`yearMonth` = ?,`monthDesc` = ?,`isOverDue` = ?,`yearDate` = ?,`createdBy` = ?,`createdDate` = ?,`modifiedBy` = ?,`modifiedDate` = ?,`isActive` = ? WHERE `maintainenceScheduleID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchedulesModel2 value) {
        bindSchedulesModel(stmt, value);
        // The schedule id fills the 30th placeholder after the 29 SET values.
        bindValue(stmt, 30, value.getMaintainenceScheduleID());
      }
    };
    this.__deletionAdapterOfMaintenanceJobData = new EntityDeletionOrUpdateAdapter<MaintenanceJobData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MaintainenceJobsDataResponse` WHERE `MaintainenceJobID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceJobData value) {
        // Only the job id is bound; the rest of the object plays no part in the delete.
        bindValue(stmt, 1, value.getMaintainenceJobID());
      }
    };
    // Called with the link id that updateMessageSender stored as lastMessageId.
    this.__preparedStmtOfDeleteMessageLink = statement(__db, "DELETE FROM OfflineMessagesRead WHERE lastMessageId = ?");
    // Changes a message's id and flag in one statement; with OR REPLACE, a row that already holds
    // the new id under a uniqueness constraint is deleted instead of the update failing.
    this.__preparedStmtOfUpdateMessageSyncIdState = statement(__db, "UPDATE OR REPLACE MessagesData SET isNeedToSync = ?, MessageID = ? WHERE MessageID = ?");
    // Matches by AlertId, so every resolution row of that alert gets the flag.
    this.__preparedStmtOfUpdateAlertSyncState = statement(__db, "UPDATE NotificationResolved SET isNeedToSync = ? WHERE AlertId = ?");
    // Sets isDone to 1 whatever the caller holds, together with the date and the three status
    // fields.
    this.__preparedStmtOfUpdateScheduleDate = statement(__db, "UPDATE MaintainenceJobsDataResponse SET isNeedToSync = ?, isDone = 1, editedDate = ?, StatusID = ?, StatusText = ?, Status = ? WHERE MaintainenceJobID = ?");
    this.__preparedStmtOfUpdateJobSyncState = statement(__db, "UPDATE MaintainenceJobsDataResponse SET isNeedToSync = ? WHERE MaintainenceJobID = ?");
    // Same rekeying as for messages: the job found by the old id takes the new id, and OR REPLACE
    // removes any row that already holds it under a uniqueness constraint.
    this.__preparedStmtOfUpdateJobSyncIdState = statement(__db, "UPDATE OR REPLACE MaintainenceJobsDataResponse SET isNeedToSync = ?, MaintainenceJobID = ? WHERE MaintainenceJobID = ?");
    this.__preparedStmtOfDeleteSchedule = statement(__db, "DELETE FROM SchedulesModel WHERE maintainenceScheduleID = ?");
    this.__preparedStmtOfUpdateScheduleSyncState = statement(__db, "UPDATE SchedulesModel SET isNeedToSync = ? WHERE maintainenceScheduleID = ?");
    // Rekeys a schedule the same way as the message and job statements above.
    this.__preparedStmtOfUpdateScheduleSyncIdState = statement(__db, "UPDATE OR REPLACE SchedulesModel SET isNeedToSync = ?, maintainenceScheduleID = ? WHERE maintainenceScheduleID = ?");
  }

  // ---- Messages ----

  @Override
  public List<Long> insertMessageSummaries(final List<MessagesSummaryData2> messageSummaries) {
    // Ids come back in list order; an empty list inserts nothing and returns an empty list.
    return insertAll(__insertionAdapterOfMessagesSummaryData, messageSummaries);
  }

  @Override
  public long insertMessageSummary(final MessagesSummaryData2 messageSummary) {
    // Returns the rowid SQLite gives the inserted row, including when it replaced an existing one.
    return insertOne(__insertionAdapterOfMessagesSummaryData, messageSummary);
  }

  @Override
  public int updateMessageSummary(final MessagesSummaryData2 messageSummary) {
    // Returns 0 when no summary has this UserId.
    return updateOne(__updateAdapterOfMessagesSummaryData, messageSummary);
  }

  @Override
  public List<MessagesSummaryData2> getMessageSummaries() {
    // No ORDER BY, so rows come back in whatever order SQLite scans the table.
    final Cursor _cursor = query(acquire("SELECT * FROM MessagesSummaryData"));
    try {
      final List<MessagesSummaryData2> _result = new ArrayList<MessagesSummaryData2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Nullable numbers and flags go through getInteger and getBoolean, so NULL columns stay
        // null in the model.
        _result.add(new MessagesSummaryData2(getInteger(_cursor, "TotalCount"),
            getInteger(_cursor, "FK_MessageLinkID"), getInteger(_cursor, "UnreadMessageCount"),
            getString(_cursor, "MessageText"), getString(_cursor, "MessageDateTime"),
            getString(_cursor, "Username"), getString(_cursor, "UserId"),
            getInteger(_cursor, "FK_RoleID"), getString(_cursor, "MessageClass"),
            getString(_cursor, "UploadPath"), getString(_cursor, "ActualFilename"),
            getBoolean(_cursor, "IsGroupMessage"), getBoolean(_cursor, "isSysemMessage")));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<Long> insertMessages(final List<MessagesData2> messages) {
    return insertAll(__insertionAdapterOfMessagesData, messages);
  }

  @Override
  public int getMessagesCount() {
    return count(acquire("SELECT COUNT(*) FROM MessagesData"));
  }

  @Override
  public int getUnreadCount() {
    // SUM over no rows is NULL, so IFNULL turns an empty table into 0.
    return count(acquire("SELECT IFNULL(SUM(UnreadMessageCount), 0) FROM MessagesSummaryData"));
  }

  @Override
  public Integer getMessageLinkId(final int userId) {
    // The int id is bound as text; if several summaries share the UserId, only the first row read
    // is used.
    final Cursor _cursor = query(acquire("SELECT FK_MessageLinkID FROM MessagesSummaryData WHERE UserId = ?", String.valueOf(userId)));
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long insertMessage(final MessagesData2 message) {
    return insertOne(__insertionAdapterOfMessagesData, message);
  }

  @Override
  public int updateMessage(final MessagesData2 message) {
    return updateOne(__updateAdapterOfMessagesData, message);
  }

  /** A conversation's page, oldest first by date and time, as the server orders its messages. */
  @Override
  public List<MessagesData2> getMessagesPage(final int fK_MessageLinkId, final int offset, final int limit) {
    // Arguments follow the placeholders: link id, then limit, then offset. For example, offset 20
    // and limit 10 give the 21st to 30th message. MessageID breaks ties within the same date and
    // time.
    return readMessages(acquire("SELECT * FROM MessagesData WHERE fK_MessageLinkID = ? ORDER BY MessageDate, MessageTime, MessageID LIMIT ? OFFSET ?", fK_MessageLinkId, limit, offset));
  }

  /** Stores the offline "conversation read" mark that MessagesReadPostSyncWorker uploads. */
  @Override
  public long updateMessageSender(final int messageLinkId, final String senderId,
      final boolean isGroupMessage, final boolean isFamilyMessage) {
    // messageLinkId becomes the fourth constructor argument, lastMessageId, which is also the
    // column deleteMessageLink matches on.
    return insertOne(__insertionAdapterOfOfflineMessagesRead,
        new OfflineMessagesRead(senderId, isGroupMessage, isFamilyMessage, messageLinkId));
  }

  @Override
  public List<OfflineMessagesRead> getOfflineReadMessages() {
    final Cursor _cursor = query(acquire("SELECT * FROM OfflineMessagesRead"));
    try {
      final List<OfflineMessagesRead> _result = new ArrayList<OfflineMessagesRead>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new OfflineMessagesRead(getString(_cursor, "senderId"),
            getBoolean(_cursor, "isGroupMessage"), getBoolean(_cursor, "isFamilyMessage"),
            getInt(_cursor, "lastMessageId")));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int deleteMessageLink(final int lastMessageId) {
    // Returns the number of read marks removed, 0 when none has this id.
    return execute(__preparedStmtOfDeleteMessageLink, lastMessageId);
  }

  @Override
  public List<MessagesData2> getMessagesToSync(final boolean isNeedToSync) {
    // The flag is bound as 0 or 1, so true selects rows stored with 1.
    return readMessages(acquire("SELECT * FROM MessagesData WHERE isNeedToSync = ?", isNeedToSync));
  }

  @Override
  public int updateMessageSyncIdState(final boolean isNeedToSync, final int newMessageId, final int oldMessageId) {
    // The new id comes before the old one, in the order of SET MessageID = ? and WHERE MessageID =
    // ?.
    return execute(__preparedStmtOfUpdateMessageSyncIdState, isNeedToSync, newMessageId, oldMessageId);
  }

  // ---- Alerts and users ----

  @Override
  public List<Long> insertAlerts(final List<NotificationAlert2> alerts) {
    return insertAll(__insertionAdapterOfNotificationAlert, alerts);
  }

  @Override
  public List<Long> insertUsers(final List<UsersResponse2> users) {
    return insertAll(__insertionAdapterOfUsersResponse, users);
  }

  @Override
  public List<UsersResponse2> getUsers() {
    final Cursor _cursor = query(acquire("SELECT * FROM UsersResponse"));
    try {
      final List<UsersResponse2> _result = new ArrayList<UsersResponse2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new UsersResponse2(getString(_cursor, "UserID"), getString(_cursor, "UserName"),
            getString(_cursor, "Email"), getString(_cursor, "MobileNumber"),
            getString(_cursor, "RoleName"), getInteger(_cursor, "FK_RoleID"),
            getString(_cursor, "IsActive"), getString(_cursor, "UploadPath"),
            getString(_cursor, "ActualFilename"), getInt(_cursor, "IsGroupContact")));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** Saves the alert as changed offline and queues its resolution for upload, in one transaction. */
  @Override
  public int updateAlert(final NotificationAlert2 alert, final NotificationResolved2 notificationResolved) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no alert has this AlertID, and the resolution below is still inserted in
      // that case.
      final int _total = __updateAdapterOfNotificationAlert.handle(alert);
      __insertionAdapterOfNotificationResolved.insert(notificationResolved);
      // Without this mark, endTransaction rolls both writes back, which is what happens when
      // either one throws.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotificationAlert2> getAlerts(final boolean isCleared) {
    // A NULL IsCleared is read as 0, so alerts never marked appear in the false list; newest
    // AlertID first.
    final Cursor _cursor = query(acquire("SELECT * FROM NotificationAlert WHERE IFNULL(IsCleared, 0) = ? ORDER BY AlertID DESC", isCleared));
    try {
      final List<NotificationAlert2> _result = new ArrayList<NotificationAlert2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // AlertID is read with getInt, while the other numbers and flags keep NULL as null.
        _result.add(new NotificationAlert2(getInt(_cursor, "AlertID"),
            getInteger(_cursor, "AlertType"), getInteger(_cursor, "FK_MasterAlertID"),
            getString(_cursor, "AlertModule"), getString(_cursor, "AlertTrigger"),
            getString(_cursor, "AlertTitle"), getString(_cursor, "AlertText"),
            getString(_cursor, "ActionTimeLimit"), getString(_cursor, "ActionTakenDatTime"),
            getString(_cursor, "ActionTakenBy_UserID"), getBoolean(_cursor, "IsEscalated"),
            getBoolean(_cursor, "IsActionTaken"), getBoolean(_cursor, "IsActive"),
            getBoolean(_cursor, "IsCleared"), getBoolean(_cursor, "IsResolved"),
            getString(_cursor, "CreatedDate"), getString(_cursor, "UploadPath"),
            getString(_cursor, "ActualFilename"), getString(_cursor, "SentBy")));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int getAlertsCount(final boolean isCleared) {
    // Same filter as getAlerts, so the count equals the size of that list.
    return count(acquire("SELECT COUNT(*) FROM NotificationAlert WHERE IFNULL(IsCleared, 0) = ?", isCleared));
  }

  @Override
  public List<NotificationResolved2> getNotificationsResolved(final boolean isNeedToSync) {
    final Cursor _cursor = query(acquire("SELECT * FROM NotificationResolved WHERE isNeedToSync = ?", isNeedToSync));
    try {
      final List<NotificationResolved2> _result = new ArrayList<NotificationResolved2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The flag is rebuilt from its 0/1 column.
        _result.add(new NotificationResolved2(getString(_cursor, "id"),
            getInt(_cursor, "isNeedToSync") != 0, getInt(_cursor, "AlertId"),
            getString(_cursor, "Type"), getString(_cursor, "UserID")));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int updateAlertSyncState(final boolean isNeedToSync, final int alertId) {
    // Returns the rows changed, which is more than 1 when several resolutions share the AlertId.
    return execute(__preparedStmtOfUpdateAlertSyncState, isNeedToSync, alertId);
  }

  @Override
  public long insertUserDetails(final UserProfileResponse userDetails) {
    return insertOne(__insertionAdapterOfUserDetails, userDetails);
  }

  @Override
  public List<UserProfileResponse> getUserDetails(final String userId) {
    // userId is matched exactly; the list is empty when the user has no stored details.
    final Cursor _cursor = query(acquire("SELECT * FROM UserDetails WHERE userId = ?", userId));
    try {
      final List<UserProfileResponse> _result = new ArrayList<UserProfileResponse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL JSON column decodes to a null list, because Gson returns null for null input.
        _result.add(new UserProfileResponse(getString(_cursor, "userId"),
            GSON.<List<UserDetails2>>fromJson(getString(_cursor, "userDetails"), new TypeToken<List<UserDetails2>>() {}.getType()),
            GSON.<List<CareHomeUser>>fromJson(getString(_cursor, "careHomes"), new TypeToken<List<CareHomeUser>>() {}.getType())));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // ---- Jobs ----

  @Override
  public List<Long> insertJobs(final List<MaintenanceJobData> jobs) {
    return insertAll(__insertionAdapterOfMaintenanceJobData, jobs);
  }

  @Override
  public int deleteJob(final MaintenanceJobData job) {
    // Deletes by the job's id alone and returns the number of rows removed.
    return updateOne(__deletionAdapterOfMaintenanceJobData, job);
  }

  @Override
  public List<MaintenanceJobData> getJobsByStatus(final String status, final String text, final int offset, final int limit) {
    // status fills the three JOB_STATUS placeholders and text the three JOB_TEXT ones. For status
    // 6 the filter reads StatusID = 6 OR StatusID BETWEEN 6 AND 8, giving 6, 7 and 8; for 7 it
    // gives 7 and 8. For 8 or any other value, only the exact StatusID matches, because the value
    // is not in (6, 7).
    return readJobs(acquire("SELECT * FROM MaintainenceJobsDataResponse WHERE " + JOB_STATUS + " AND " + JOB_TEXT + JOB_PAGE,
        status, status, status, text(text), text(text), text(text), limit, offset));
  }

  @Override
  public List<MaintenanceJobData> getJobsByStatusAndDueDate(final String status, final String dueDate, final String text, final int offset, final int limit) {
    // substr keeps the first ten characters of Date, so a stored yyyy-MM-dd value followed by a
    // time still equals dueDate; a null dueDate compares as NULL and returns no rows.
    return readJobs(acquire("SELECT * FROM MaintainenceJobsDataResponse WHERE " + JOB_STATUS + " AND substr(Date, 1, 10) = ? AND " + JOB_TEXT + JOB_PAGE,
        status, status, status, dueDate, text(text), text(text), text(text), limit, offset));
  }

  @Override
  public List<MaintenanceJobData> getJobsByText(final String text, final int offset, final int limit) {
    // No status filter: any job whose title, Zone or Notes contains the text, or every job when
    // text is null.
    return readJobs(acquire("SELECT * FROM MaintainenceJobsDataResponse WHERE " + JOB_TEXT + JOB_PAGE,
        text(text), text(text), text(text), limit, offset));
  }

  @Override
  public List<MaintenanceJobData> getJobsByTextAndDueDate(final String text, final String dueDate, final int offset, final int limit) {
    // Same date match as getJobsByStatusAndDueDate, without the status filter.
    return readJobs(acquire("SELECT * FROM MaintainenceJobsDataResponse WHERE substr(Date, 1, 10) = ? AND " + JOB_TEXT + JOB_PAGE,
        dueDate, text(text), text(text), text(text), limit, offset));
  }

  /** The "Last 24 Hours" filter (8): of the open jobs (status, 6), those due within a day. */
  @Override
  public List<MaintenanceJobData> getOpenJobs(final int offset, final int limit, final String status, final String text) {
    // 8 is not in (6, 7), so JOB_STATUS reduces to StatusID = 8.
    return getJobsByStatus("8", text, offset, limit);
  }

  /** The "Last 7 Days" filter (7): of the open jobs (status, 6), those due within a week. */
  @Override
  public List<MaintenanceJobData> searchOpenJobs(final int offset, final int limit, final String status, final String text) {
    // With 7 the filter also takes StatusID 8, so the jobs of the one-day filter are included.
    return getJobsByStatus("7", text, offset, limit);
  }

  @Override
  public List<MaintenanceJobData> searchOpenJobsByDueDate(final int offset, final int limit, final String status, final String text, final String dueDate) {
    // Applies the same 7-and-8 filter, limited to jobs whose Date starts with dueDate.
    return getJobsByStatusAndDueDate("7", dueDate, text, offset, limit);
  }

  /** Marks a job done offline: queued for sync, with its completion date and status. */
  @Override
  public int updateScheduleDate(final boolean isNeedToSync, final String jobId, final String editedDate,
      final int statusId, final String statusText, final int status) {
    // Argument order is the placeholder order: flag, editedDate, statusId, statusText, status, and
    // jobId last, bound as text for the WHERE.
    return execute(__preparedStmtOfUpdateScheduleDate, isNeedToSync, editedDate, statusId, statusText, status, jobId);
  }

  @Override
  public List<MaintenanceJobData> getJobsToSync(final boolean isNeedToSync) {
    // Every job whose flag equals the argument, without order or paging.
    return readJobs(acquire("SELECT * FROM MaintainenceJobsDataResponse WHERE isNeedToSync = ?", isNeedToSync));
  }

  @Override
  public int updateJobSyncState(final boolean isSyncRequired, final int fromMaintainenceJobID) {
    // Returns the rows changed, 0 when no job has this id.
    return execute(__preparedStmtOfUpdateJobSyncState, isSyncRequired, fromMaintainenceJobID);
  }

  @Override
  public int updateJobSyncIdState(final boolean isSyncRequired, final int fromMaintainenceJobID, final int toMaintainenJobId) {
    // Binds the target id before the source id, because SET MaintainenceJobID = ? comes before the
    // WHERE, while the parameters arrive in the other order.
    return execute(__preparedStmtOfUpdateJobSyncIdState, isSyncRequired, toMaintainenJobId, fromMaintainenceJobID);
  }

  // ---- Schedules and lookups ----

  @Override
  public List<Long> insertSchedules(final List<SchedulesModel2> schedules) {
    return insertAll(__insertionAdapterOfSchedulesModel, schedules);
  }

  @Override
  public List<SchedulesModel2> getAllSchedules() {
    // Every stored schedule, in no particular order.
    return readSchedules(acquire("SELECT * FROM SchedulesModel"));
  }

  @Override
  public List<SchedulesModel2> getSchedulesByStatus(final String statusId) {
    // statusId is bound as text and compared with StatusID.
    return readSchedules(acquire("SELECT * FROM SchedulesModel WHERE StatusID = ?", statusId));
  }

  @Override
  public long insertSchedule(final SchedulesModel2 schedule) {
    return insertOne(__insertionAdapterOfSchedulesModel, schedule);
  }

  @Override
  public int deleteSchedule(final int scheduleId) {
    // Deletes by id; returns 0 when no schedule has it.
    return execute(__preparedStmtOfDeleteSchedule, scheduleId);
  }

  @Override
  public int updateSchedule(final SchedulesModel2 schedule) {
    // Matches by maintainenceScheduleID, so the schedule's id cannot be changed here.
    return updateOne(__updateAdapterOfSchedulesModel, schedule);
  }

  @Override
  public List<SchedulesModel2> getSchedulesToSync(final boolean isNeedToSync) {
    return readSchedules(acquire("SELECT * FROM SchedulesModel WHERE isNeedToSync = ?", isNeedToSync));
  }

  @Override
  public int updateScheduleSyncState(final boolean isNeedToSync, final int scheduleId) {
    return execute(__preparedStmtOfUpdateScheduleSyncState, isNeedToSync, scheduleId);
  }

  @Override
  public int updateScheduleSyncIdState(final boolean isNeedToSync, final int newScheduleId, final int oldScheduleId) {
    // The new id comes before the old one, matching SET and then WHERE.
    return execute(__preparedStmtOfUpdateScheduleSyncIdState, isNeedToSync, newScheduleId, oldScheduleId);
  }

  @Override
  public long insertLookups(final LookupModel lookups) {
    // Replaces any stored lookup row with the same primaryKey.
    return insertOne(__insertionAdapterOfLookupModel, lookups);
  }

  @Override
  public LookupModel getLookups() {
    // Only the row with the highest primaryKey is read.
    final Cursor _cursor = query(acquire("SELECT * FROM LookupModel ORDER BY primaryKey DESC LIMIT 1"));
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Each list column is decoded with its own list type; a NULL column gives a null list.
      return new LookupModel(getInt(_cursor, "primaryKey"),
          GSON.<List<TaskTypeList2>>fromJson(getString(_cursor, "taskTypeList"), new TypeToken<List<TaskTypeList2>>() {}.getType()),
          GSON.<List<LookupItem2>>fromJson(getString(_cursor, "frequncyList"), new TypeToken<List<LookupItem2>>() {}.getType()),
          GSON.<List<MonthList2>>fromJson(getString(_cursor, "monthList"), new TypeToken<List<MonthList2>>() {}.getType()),
          GSON.<List<WeekList>>fromJson(getString(_cursor, "weekList"), new TypeToken<List<WeekList>>() {}.getType()),
          GSON.<List<MaintenanceStatusList>>fromJson(getString(_cursor, "maintenanceStatusList"), new TypeToken<List<MaintenanceStatusList>>() {}.getType()),
          GSON.<List<RaisedByList2>>fromJson(getString(_cursor, "raisedByList"), new TypeToken<List<RaisedByList2>>() {}.getType()));
    } finally {
      _cursor.close();
    }
  }

  // ---- Tasks ----

  @Override
  public List<Long> insertTasks(final List<TaskItem> tasks) {
    return insertAll(__insertionAdapterOfTasksList, tasks);
  }

  /** The open tasks, as the server counts them: status 1 (Open) or 2 (In Progress). */
  @Override
  public int getTasksCount() {
    return count(acquire("SELECT COUNT(*) FROM TasksList WHERE status IN (1, 2)"));
  }

  // ---- Sync state and clearing ----

  @Override
  public int getPendingSyncCount(final boolean isNeedToSync) {
    // Returns one row holding the sum of four counts; the flag fills all four placeholders. For
    // example, 2 jobs, 1 resolution, 0 schedules and 3 messages flagged give 6.
    return count(acquire("SELECT (SELECT COUNT(*) FROM MaintainenceJobsDataResponse WHERE isNeedToSync = ?)"
        + " + (SELECT COUNT(*) FROM NotificationResolved WHERE isNeedToSync = ?)"
        + " + (SELECT COUNT(*) FROM SchedulesModel WHERE isNeedToSync = ?)"
        + " + (SELECT COUNT(*) FROM MessagesData WHERE isNeedToSync = ?)",
        isNeedToSync, isNeedToSync, isNeedToSync, isNeedToSync));
  }

  @Override
  public NeedToSyncCount getSyncCounts(final boolean isNeedToSync) {
    // Four columns in the order jobs, resolutions, schedules, messages, which is the order
    // NeedToSyncCount receives them.
    final Cursor _cursor = query(acquire("SELECT (SELECT COUNT(*) FROM MaintainenceJobsDataResponse WHERE isNeedToSync = ?),"
        + " (SELECT COUNT(*) FROM NotificationResolved WHERE isNeedToSync = ?),"
        + " (SELECT COUNT(*) FROM SchedulesModel WHERE isNeedToSync = ?),"
        + " (SELECT COUNT(*) FROM MessagesData WHERE isNeedToSync = ?)",
        isNeedToSync, isNeedToSync, isNeedToSync, isNeedToSync));
    try {
      // A SELECT without FROM always yields exactly one row, so the result of moveToFirst is not
      // checked.
      _cursor.moveToFirst();
      return new NeedToSyncCount(_cursor.getInt(0), _cursor.getInt(1), _cursor.getInt(2), _cursor.getInt(3));
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void clearAll() {
    // Room throws if this runs on the main thread.
    __db.assertNotMainThread();
    // One transaction: either every table is emptied or, if a DELETE throws, none is.
    __db.beginTransaction();
    try {
      for (String _table : TABLES) {
        // Table names come only from TABLES, so the statement text is fixed.
        __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + _table + "`");
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** No type converters: list columns are converted with Gson here. */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  // ---- Row readers ----

  private List<MessagesData2> readMessages(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = query(_statement);
    try {
      // The list type is built once per call, not once per row.
      final Type _photosType = new TypeToken<List<MultiImageResponse2>>() {}.getType();
      final List<MessagesData2> _result = new ArrayList<MessagesData2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // isNeedToSync, isSystemMessage and isReadOnly are read with getInt and compared with 0,
        // while isGroupMessage, IsActive and isManintainceJob go through getBoolean and keep NULL
        // as null.
        _result.add(new MessagesData2(getInteger(_cursor, "fK_MessageLinkID"),
            getInt(_cursor, "isNeedToSync") != 0, getString(_cursor, "receiverId"),
            getBoolean(_cursor, "isGroupMessage"), getInt(_cursor, "isSystemMessage") != 0,
            getInt(_cursor, "isReadOnly") != 0, getInt(_cursor, "MessageID"),
            getString(_cursor, "MessageText"), getInteger(_cursor, "FK_LU_MessageType"),
            getString(_cursor, "MessageDate"), getString(_cursor, "MessageTime"),
            getString(_cursor, "MessageClass"), getString(_cursor, "firstname"),
            getString(_cursor, "fK_SenderID"), getBoolean(_cursor, "IsActive"),
            getBoolean(_cursor, "isManintainceJob"), getInteger(_cursor, "ImageCount"),
            GSON.<List<MultiImageResponse2>>fromJson(getString(_cursor, "photos"), _photosType)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private List<MaintenanceJobData> readJobs(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = query(_statement);
    try {
      final Type _imagesType = new TypeToken<List<JobMediaFile>>() {}.getType();
      final List<MaintenanceJobData> _result = new ArrayList<MaintenanceJobData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column names must match the job INSERT above; getColumnIndexOrThrow fails on any column
        // the result lacks.
        _result.add(new MaintenanceJobData(getBoolean(_cursor, "isNeedToSync"),
            getBoolean(_cursor, "isDone"), getString(_cursor, "editedDate"),
            getInt(_cursor, "MaintainenceJobID"), getString(_cursor, "Title"),
            getInt(_cursor, "RaisedBy"), getString(_cursor, "RaiseByDesc"),
            getInt(_cursor, "SpaceOrItem"), getString(_cursor, "Date"),
            getString(_cursor, "CompletedDate"), getString(_cursor, "Zone"),
            getInt(_cursor, "Status"), getString(_cursor, "Notes"), getInt(_cursor, "AssignedTo"),
            getInt(_cursor, "ImagesCount"), getInt(_cursor, "StatusID"),
            getString(_cursor, "StatusText"), getInt(_cursor, "isOverDue"),
            GSON.<List<JobMediaFile>>fromJson(getString(_cursor, "imagesList"), _imagesType)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private List<SchedulesModel2> readSchedules(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = query(_statement);
    try {
      final List<SchedulesModel2> _result = new ArrayList<SchedulesModel2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The three edit flags and isActive become plain booleans; nullable numbers such as
        // StatusID and yearMonth stay null when the column is NULL.
        _result.add(new SchedulesModel2(getInt(_cursor, "isNeedToSync") != 0,
            getInt(_cursor, "isEdit") != 0, getInt(_cursor, "isDelete") != 0,
            getInt(_cursor, "maintainenceScheduleID"), getInt(_cursor, "fKCarehomeID"),
            getString(_cursor, "taskName"), getString(_cursor, "StatusText"),
            getInteger(_cursor, "StatusID"), getInt(_cursor, "taskType"),
            getString(_cursor, "taskTypeDesc"), getInt(_cursor, "frequency"),
            getString(_cursor, "frequencyDesc"), getString(_cursor, "startDate"),
            getString(_cursor, "endDate"), getString(_cursor, "nextDueDate"),
            getString(_cursor, "location"), getString(_cursor, "description"),
            getInt(_cursor, "dayoftheWeek"), getString(_cursor, "dayoftheWeekDesc"),
            getInt(_cursor, "dayofthemonth"), getInteger(_cursor, "yearMonth"),
            getString(_cursor, "monthDesc"), getInteger(_cursor, "isOverDue"),
            getInteger(_cursor, "yearDate"), getInteger(_cursor, "createdBy"),
            getString(_cursor, "createdDate"), getInteger(_cursor, "modifiedBy"),
            getString(_cursor, "modifiedDate"), getInt(_cursor, "isActive") != 0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // ---- Row binders (column order of the INSERT and UPDATE statements above) ----

  private static void bindMessagesSummaryData(SupportSQLiteStatement stmt, MessagesSummaryData2 value) {
    // Thirteen values for placeholders 1 to 13; the summary update adds UserId as the 14th.
    bindAll(stmt, value.getTotalCount(), value.getFK_MessageLinkID(), value.getUnreadMessageCount(),
        value.getMessageText(), value.getMessageDateTime(), value.getUsername(), value.getUserId(),
        value.getFK_RoleID(), value.getMessageClass(), value.getUploadPath(),
        value.getActualFilename(), value.isGroupMessage(), value.isSysemMessage());
  }

  private static void bindMessagesData(SupportSQLiteStatement stmt, MessagesData2 value) {
    // Eighteen values for placeholders 1 to 18, ending with the photo list as JSON.
    bindAll(stmt, value.getFK_MessageLinkID(), value.isNeedToSync(), value.getReceiverId(),
        value.isGroupMessage(), value.isSystemMessage(), value.isReadOnly(), value.getMessageID(),
        value.getMessageText(), value.getFK_LU_MessageType(), value.getMessageDate(),
        value.getMessageTime(), value.getMessageClass(), value.getFirstname(),
        value.getFK_SenderID(), value.isActive(), value.isManintainceJob(),
        value.getImageCount(), toJson(value.getPhotos()));
  }

  private static void bindNotificationAlert(SupportSQLiteStatement stmt, NotificationAlert2 value) {
    // Nineteen values; the getter names differ from the column names in places, but the order runs
    // from AlertID to SentBy as in both SQL strings.
    bindAll(stmt, value.getAlertID(), value.getAlertType(), value.getFK_MasterAlertID(),
        value.getAlertModule(), value.getAlertTrigger(), value.getAlertTitle(),
        value.getAlertText(), value.getActionTimeLimit(), value.getActionTakenDatTime(),
        value.getActionTakenBy_UserID(), value.getIsEscalated(), value.getIsActionTaken(),
        value.getIsActive(), value.isCleared(), value.isResolved(), value.getCreatedDate(),
        value.getUploadPath(), value.getActualFilename(), value.getSentBy());
  }

  private static void bindSchedulesModel(SupportSQLiteStatement stmt, SchedulesModel2 value) {
    // Twenty-nine values in the column order of the schedule INSERT and UPDATE; adding a column
    // means changing both SQL strings and this list together.
    bindAll(stmt, value.isNeedToSync(), value.isEdit(), value.isDelete(),
        value.getMaintainenceScheduleID(), value.getFKCarehomeID(), value.getTaskName(),
        value.getStatusText(), value.getStatusID(), value.getTaskType(), value.getTaskTypeDesc(),
        value.getFrequency(), value.getFrequencyDesc(), value.getStartDate(), value.getEndDate(),
        value.getNextDueDate(), value.getLocation(), value.getDescription(),
        value.getDayoftheWeek(), value.getDayoftheWeekDesc(), value.getDayofthemonth(),
        value.getYearMonth(), value.getMonthDesc(), value.isOverDue(), value.getYearDate(),
        value.getCreatedBy(), value.getCreatedDate(), value.getModifiedBy(),
        value.getModifiedDate(), value.isActive());
  }

  // ---- Room plumbing ----

  private static SharedSQLiteStatement statement(final RoomDatabase __db, final String _sql) {
    // Each anonymous statement returns its fixed SQL; Room compiles it on first acquire and hands
    // the compiled statement out again while no other call holds it.
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return _sql;
      }
    };
  }

  /**
   * The whole list goes in under one transaction, so a failing row leaves none of the list stored.
   */
  private <T> List<Long> insertAll(EntityInsertionAdapter<T> adapter, List<T> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = adapter.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private <T> long insertOne(EntityInsertionAdapter<T> adapter, T value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite assigned to the new row, including when it replaced one.
      final long _result = adapter.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private <T> int updateOne(EntityDeletionOrUpdateAdapter<T> adapter, T value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the statement once and returns the rows it changed, or the rows it
      // deleted for the job deletion adapter.
      final int _total = adapter.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  private int execute(SharedSQLiteStatement prepared, Object... args) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; the statement is given back in finally even
    // if the update throws.
    final SupportSQLiteStatement _stmt = prepared.acquire();
    bindAll(_stmt, args);
    __db.beginTransaction();
    try {
      // The number of rows the UPDATE or DELETE touched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Gives the statement back so the next call can reuse it; that call overwrites the bindings
      // left on it.
      prepared.release(_stmt);
    }
  }

  private static RoomSQLiteQuery acquire(String _sql, Object... args) {
    // Room takes a query from its pool sized for args.length placeholders, so the argument count
    // must equal the number of ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    bindAll(_statement, args);
    return _statement;
  }

  /** Runs a query; the statement goes back to Room's pool once the rows are read. */
  private Cursor query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory; callers close the cursor in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The query object goes back to the pool as soon as the cursor exists; only the cursor is used
    // afterwards.
    _statement.release();
    return _cursor;
  }

  private int count(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = query(_statement);
    try {
      // An empty result counts as 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  private static void bindAll(SupportSQLiteProgram program, Object... args) {
    for (int _i = 0; _i < args.length; _i++) {
      // SQLite placeholders are numbered from 1, so argument i fills placeholder i + 1.
      bindValue(program, _i + 1, args[_i]);
    }
  }

  private static void bindValue(SupportSQLiteProgram program, int index, Object value) {
    // The checks run in the order null, Boolean, Number; any other type, such as String, binds its
    // toString text.
    if (value == null) {
      program.bindNull(index);
    } else if (value instanceof Boolean) {
      program.bindLong(index, ((Boolean) value) ? 1 : 0);
    } else if (value instanceof Number) {
      program.bindLong(index, ((Number) value).longValue());
    } else {
      program.bindString(index, value.toString());
    }
  }

  private static String text(String text) {
    // An empty search text makes every LIKE pattern '%%', which matches any value, including NULL
    // columns turned into '' by IFNULL.
    return text == null ? "" : text;
  }

  private static String toJson(Object value) {
    // A null value stays SQL NULL instead of becoming the JSON text null.
    return value == null ? null : GSON.toJson(value);
  }

  private static String getString(Cursor cursor, String column) {
    // Throws if the result has no such column, so a renamed column fails when read instead of
    // quietly giving null.
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private static int getInt(Cursor cursor, String column) {
    // Does no NULL check; used for fields the models hold as plain ints.
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static Integer getInteger(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getInt(_index);
  }

  private static Boolean getBoolean(Cursor cursor, String column) {
    // NULL stays null, and any non-zero value, not only 1, is true.
    final Integer _value = getInteger(cursor, column);
    return _value == null ? null : _value != 0;
  }
}
