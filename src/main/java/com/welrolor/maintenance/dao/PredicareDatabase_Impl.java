/*
 * Implements the abstract PredicareDatabase as a Room database whose SQLite file holds thirteen
 * tables, each created, dropped, validated and tracked from the same fixed set of table
 * definitions. createOpenHelper gives Room's open helper a delegate that builds the schema on a
 * fresh file and drops it on a destructive migration. On open, the delegate compares every table's
 * actual columns with the expected ones and fails at the first difference. The identity hash
 * written into room_master_table is the same literal passed to RoomOpenHelper, which is how an
 * existing file is matched to this schema. Writes reach observers through an InvalidationTracker
 * built over the same thirteen names, and the one DAO is created lazily and shared per database
 * instance.
 */
package com.welrolor.maintenance.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The CREATE statements, the drop list, the validation in onValidateSchema and the tracker list
 * each name the same thirteen tables. A table changed or added in only one of these places either
 * fails validation on open or changes without notifying observers.
 */
public final class PredicareDatabase_Impl extends PredicareDatabase {
  /**
   * Cached DAO, null until the first getMaintenanceDao call. It is volatile so that a thread
   * seeing it non-null outside the lock also sees a fully constructed object.
   */
  private volatile MaintenanceDao _maintenanceDao;

  /**
   * Called by Room while the database is being built. Returns the helper that actually opens the
   * file, with all schema work routed through the callback built below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The Delegate argument 1 is the schema version. The first string after the delegate equals
    // the hash inserted into room_master_table; RoomOpenHelper compares the stored value with it
    // on open and throws if neither given hash matches. On upgrade it runs the configured
    // migrations and then validates, or it falls back to dropAllTables followed by createAllTables
    // when destructive migration is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs on a fresh file and again after dropAllTables in a destructive migration. IF NOT
      // EXISTS stops a rerun from failing when a table is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AlertID is the sole primary key. Inserting an AlertID that is already stored breaks the
        // key unless the insert replaces or ignores conflicts. SentBy is the only other NOT NULL
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationAlert` (`AlertID` INTEGER NOT NULL, `AlertType` INTEGER, `FK_MasterAlertID` INTEGER, `AlertModule` TEXT, `AlertTrigger` TEXT, `AlertTitle` TEXT, `AlertText` TEXT, `ActionTimeLimit` TEXT, `ActionTakenDatTime` TEXT, `ActionTakenBy_UserID` TEXT, `IsEscalated` INTEGER, `IsActionTaken` INTEGER, `IsActive` INTEGER, `IsCleared` INTEGER, `IsResolved` INTEGER, `CreatedDate` TEXT, `UploadPath` TEXT, `ActualFilename` TEXT, `SentBy` TEXT NOT NULL, PRIMARY KEY(`AlertID`))");
        // Keyed by lastMessageId, so there is at most one row per message id. senderId is nullable
        // and not unique, so one sender can have several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineMessagesRead` (`senderId` TEXT, `isGroupMessage` INTEGER, `isFamilyMessage` INTEGER, `lastMessageId` INTEGER NOT NULL, PRIMARY KEY(`lastMessageId`))");
        // Keyed by the TEXT column UserId rather than an integer, so each user id holds at most
        // one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessagesSummaryData` (`TotalCount` INTEGER, `FK_MessageLinkID` INTEGER, `UnreadMessageCount` INTEGER, `MessageText` TEXT, `MessageDateTime` TEXT, `Username` TEXT, `UserId` TEXT NOT NULL, `FK_RoleID` INTEGER, `MessageClass` TEXT, `UploadPath` TEXT, `ActualFilename` TEXT, `IsGroupMessage` INTEGER, `isSysemMessage` INTEGER, PRIMARY KEY(`UserId`))");
        // Besides the key MessageID, only isNeedToSync, isSystemMessage and isReadOnly are NOT
        // NULL. photos is a single TEXT value, so any collection has to be flattened into one
        // string before it is stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessagesData` (`fK_MessageLinkID` INTEGER, `isNeedToSync` INTEGER NOT NULL, `receiverId` TEXT, `isGroupMessage` INTEGER, `isSystemMessage` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `MessageID` INTEGER NOT NULL, `MessageText` TEXT, `FK_LU_MessageType` INTEGER, `MessageDate` TEXT, `MessageTime` TEXT, `MessageClass` TEXT, `firstname` TEXT, `fK_SenderID` TEXT, `IsActive` INTEGER, `isManintainceJob` INTEGER, `ImageCount` INTEGER, `photos` TEXT, PRIMARY KEY(`MessageID`))");
        // IsActive is TEXT in this table, while the column with the same name is INTEGER in
        // NotificationAlert and MessagesData. The validator below expects exactly TEXT here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersResponse` (`UserID` TEXT NOT NULL, `UserName` TEXT, `Email` TEXT, `MobileNumber` TEXT, `RoleName` TEXT, `FK_RoleID` INTEGER, `IsActive` TEXT, `UploadPath` TEXT, `ActualFilename` TEXT, `IsGroupContact` INTEGER NOT NULL, PRIMARY KEY(`UserID`))");
        // isNeedToSync is nullable in this table but NOT NULL in MessagesData, SchedulesModel and
        // NotificationResolved. Nullability is declared and checked per table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MaintainenceJobsDataResponse` (`isNeedToSync` INTEGER, `isDone` INTEGER, `editedDate` TEXT, `MaintainenceJobID` INTEGER NOT NULL, `Title` TEXT, `RaisedBy` INTEGER NOT NULL, `RaiseByDesc` TEXT, `SpaceOrItem` INTEGER NOT NULL, `Date` TEXT, `CompletedDate` TEXT, `Zone` TEXT, `Status` INTEGER NOT NULL, `Notes` TEXT, `AssignedTo` INTEGER NOT NULL, `ImagesCount` INTEGER NOT NULL, `StatusID` INTEGER NOT NULL, `StatusText` TEXT, `isOverDue` INTEGER NOT NULL, `imagesList` TEXT, PRIMARY KEY(`MaintainenceJobID`))");
        // Ten of the 29 columns are NOT NULL. SQLite rejects a row without, for example, frequency
        // or dayofthemonth instead of storing null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SchedulesModel` (`isNeedToSync` INTEGER NOT NULL, `isEdit` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL, `maintainenceScheduleID` INTEGER NOT NULL, `fKCarehomeID` INTEGER NOT NULL, `taskName` TEXT, `StatusText` TEXT, `StatusID` INTEGER, `taskType` INTEGER NOT NULL, `taskTypeDesc` TEXT, `frequency` INTEGER NOT NULL, `frequencyDesc` TEXT, `startDate` TEXT, `endDate` TEXT, `nextDueDate` TEXT, `location` TEXT, `description` TEXT, `dayoftheWeek` INTEGER NOT NULL, `dayoftheWeekDesc` TEXT, `dayofthemonth` INTEGER NOT NULL, `yearMonth` INTEGER, `monthDesc` TEXT, `isOverDue` INTEGER, `yearDate` INTEGER, `createdBy` INTEGER, `createdDate` TEXT, `modifiedBy` INTEGER, `modifiedDate` TEXT, `isActive` INTEGER NOT NULL, PRIMARY KEY(`maintainenceScheduleID`))");
        // AUTOINCREMENT makes SQLite assign primaryKey when the insert gives null and stops it
        // from ever reusing a removed key. The six list columns are NOT NULL TEXT, so each must be
        // present as a string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LookupModel` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskTypeList` TEXT NOT NULL, `frequncyList` TEXT NOT NULL, `monthList` TEXT NOT NULL, `weekList` TEXT NOT NULL, `maintenanceStatusList` TEXT NOT NULL, `raisedByList` TEXT NOT NULL)");
        // Holds the same six list columns as LookupModel plus scheduleList, all nullable. The key
        // is named primary, which is an SQL keyword, so it has to stay quoted in backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineMaintenanceScheduleModel` (`primary` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleList` TEXT, `taskTypeList` TEXT, `frequncyList` TEXT, `monthList` TEXT, `weekList` TEXT, `maintenanceStatusList` TEXT, `raisedByList` TEXT)");
        // Every column, including the TEXT key id, is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationResolved` (`id` TEXT NOT NULL, `isNeedToSync` INTEGER NOT NULL, `AlertId` INTEGER NOT NULL, `Type` TEXT NOT NULL, `UserID` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by userId TEXT. userDetails and careHomes each hold one TEXT value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDetails` (`userId` TEXT NOT NULL, `userDetails` TEXT, `careHomes` TEXT, PRIMARY KEY(`userId`))");
        // id is the only NOT NULL column. fk_userid is INTEGER while taskID is TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TasksList` (`fk_userid` INTEGER, `assignedBy` TEXT, `id` INTEGER NOT NULL, `additionalComments` TEXT, `area` TEXT, `actionRequired` TEXT, `status` INTEGER, `statusType` TEXT, `assignedDate` TEXT, `createdDate` TEXT, `actionType` TEXT, `isPublished` INTEGER, `taskID` TEXT, `isActive` INTEGER, `isReassigned` INTEGER, PRIMARY KEY(`id`))");
        // Unlike LookupModel, primaryKey here has no AUTOINCREMENT. Each row keeps the key its
        // insert supplies, and a repeated key conflicts with the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LookupModelResponse` (`primaryKey` INTEGER NOT NULL, `status` INTEGER NOT NULL, `data` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`primaryKey`))");
        // room_master_table holds the identity hash that is read back when an existing file is
        // opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so rerunning creation overwrites
        // the hash instead of adding a second row. This literal must equal the identity hash given
        // to RoomOpenHelper, or opening this file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b11011671776d5fd63a160a331365466')");
      }

      // Used for destructive migration. All thirteen drops run first, then each registered
      // callback's onDestructiveMigration receives the emptied database. room_master_table is left
      // in place, and its row is rewritten when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NotificationAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `OfflineMessagesRead`");
        _db.execSQL("DROP TABLE IF EXISTS `MessagesSummaryData`");
        _db.execSQL("DROP TABLE IF EXISTS `MessagesData`");
        _db.execSQL("DROP TABLE IF EXISTS `UsersResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `MaintainenceJobsDataResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `SchedulesModel`");
        _db.execSQL("DROP TABLE IF EXISTS `LookupModel`");
        _db.execSQL("DROP TABLE IF EXISTS `OfflineMaintenanceScheduleModel`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationResolved`");
        _db.execSQL("DROP TABLE IF EXISTS `UserDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `TasksList`");
        _db.execSQL("DROP TABLE IF EXISTS `LookupModelResponse`");
        // mCallbacks can be null, in which case no callback runs. Otherwise the callbacks are
        // called in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once on a brand-new file after the tables exist, handing the database to each
      // registered callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker is set up and before the callbacks run, so both already work
        // against the open database through this instance.
        mDatabase = _db;
        // Prepares change tracking on this connection. InvalidationTracker notifications for the
        // thirteen tables rely on this step.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Left empty because no step is needed before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations have completed, before the new version is recorded.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes leftover FTS synchronisation triggers. This schema declares no FTS tables, as
        // the empty shadow-table map in createInvalidationTracker also shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the thirteen tables in turn and returns a failed result at the first mismatch, with
      // the expected and found descriptions. RoomOpenHelper turns a failed result into an
      // IllegalStateException carrying that text, so the database does not open. The result is
      // true only after all thirteen tables pass.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 19 equals the number of NotificationAlert columns. Each Column gives the name,
        // the declared type, the NOT NULL flag and the position in the primary key: 1 for the
        // single key column and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsNotificationAlert = new HashMap<String, TableInfo.Column>(19);
        // notNull true and key position 1 mirror "AlertID INTEGER NOT NULL" together with PRIMARY
        // KEY(AlertID).
        _columnsNotificationAlert.put("AlertID", new TableInfo.Column("AlertID", "INTEGER", true, 1, null, 1));
        _columnsNotificationAlert.put("AlertType", new TableInfo.Column("AlertType", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("FK_MasterAlertID", new TableInfo.Column("FK_MasterAlertID", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("AlertModule", new TableInfo.Column("AlertModule", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("AlertTrigger", new TableInfo.Column("AlertTrigger", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("AlertTitle", new TableInfo.Column("AlertTitle", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("AlertText", new TableInfo.Column("AlertText", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("ActionTimeLimit", new TableInfo.Column("ActionTimeLimit", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("ActionTakenDatTime", new TableInfo.Column("ActionTakenDatTime", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("ActionTakenBy_UserID", new TableInfo.Column("ActionTakenBy_UserID", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("IsEscalated", new TableInfo.Column("IsEscalated", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("IsActionTaken", new TableInfo.Column("IsActionTaken", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("IsActive", new TableInfo.Column("IsActive", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("IsCleared", new TableInfo.Column("IsCleared", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("IsResolved", new TableInfo.Column("IsResolved", "INTEGER", false, 0, null, 1));
        _columnsNotificationAlert.put("CreatedDate", new TableInfo.Column("CreatedDate", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("UploadPath", new TableInfo.Column("UploadPath", "TEXT", false, 0, null, 1));
        _columnsNotificationAlert.put("ActualFilename", new TableInfo.Column("ActualFilename", "TEXT", false, 0, null, 1));
        // notNull true with key position 0 means NOT NULL without being part of the key.
        _columnsNotificationAlert.put("SentBy", new TableInfo.Column("SentBy", "TEXT", true, 0, null, 1));
        // Both sets are empty, so adding an index or foreign key to the table would make the
        // comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationAlert = new TableInfo("NotificationAlert", _columnsNotificationAlert, _foreignKeysNotificationAlert, _indicesNotificationAlert);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingNotificationAlert = TableInfo.read(_db, "NotificationAlert");
        // equals compares columns, foreign keys and indices. A changed type, nullability or key
        // position on a single column is enough to fail.
        if (!_infoNotificationAlert.equals(_existingNotificationAlert)) {
          // The message names the table, its model class and both descriptions, so a failed open
          // shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "NotificationAlert(com.welrolor.maintenance.model.NotificationAlert).\n"
                  + " Expected:\n" + _infoNotificationAlert + "\n"
                  + " Found:\n" + _existingNotificationAlert);
        }
        // Four columns, with only the key lastMessageId NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsOfflineMessagesRead = new HashMap<String, TableInfo.Column>(4);
        _columnsOfflineMessagesRead.put("senderId", new TableInfo.Column("senderId", "TEXT", false, 0, null, 1));
        _columnsOfflineMessagesRead.put("isGroupMessage", new TableInfo.Column("isGroupMessage", "INTEGER", false, 0, null, 1));
        _columnsOfflineMessagesRead.put("isFamilyMessage", new TableInfo.Column("isFamilyMessage", "INTEGER", false, 0, null, 1));
        _columnsOfflineMessagesRead.put("lastMessageId", new TableInfo.Column("lastMessageId", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineMessagesRead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineMessagesRead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineMessagesRead = new TableInfo("OfflineMessagesRead", _columnsOfflineMessagesRead, _foreignKeysOfflineMessagesRead, _indicesOfflineMessagesRead);
        final TableInfo _existingOfflineMessagesRead = TableInfo.read(_db, "OfflineMessagesRead");
        if (!_infoOfflineMessagesRead.equals(_existingOfflineMessagesRead)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineMessagesRead(com.welrolor.maintenance.model.OfflineMessagesRead).\n"
                  + " Expected:\n" + _infoOfflineMessagesRead + "\n"
                  + " Found:\n" + _existingOfflineMessagesRead);
        }
        // 13 columns. UserId is the only NOT NULL column and is the TEXT primary key.
        final HashMap<String, TableInfo.Column> _columnsMessagesSummaryData = new HashMap<String, TableInfo.Column>(13);
        _columnsMessagesSummaryData.put("TotalCount", new TableInfo.Column("TotalCount", "INTEGER", false, 0, null, 1));
        // Map keys and names are compared exactly, including case. MessagesData has
        // fK_MessageLinkID while this table has FK_MessageLinkID, and each must match its own
        // CREATE statement, as must isSysemMessage below.
        _columnsMessagesSummaryData.put("FK_MessageLinkID", new TableInfo.Column("FK_MessageLinkID", "INTEGER", false, 0, null, 1));
        _columnsMessagesSummaryData.put("UnreadMessageCount", new TableInfo.Column("UnreadMessageCount", "INTEGER", false, 0, null, 1));
        _columnsMessagesSummaryData.put("MessageText", new TableInfo.Column("MessageText", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("MessageDateTime", new TableInfo.Column("MessageDateTime", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("Username", new TableInfo.Column("Username", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("UserId", new TableInfo.Column("UserId", "TEXT", true, 1, null, 1));
        _columnsMessagesSummaryData.put("FK_RoleID", new TableInfo.Column("FK_RoleID", "INTEGER", false, 0, null, 1));
        _columnsMessagesSummaryData.put("MessageClass", new TableInfo.Column("MessageClass", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("UploadPath", new TableInfo.Column("UploadPath", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("ActualFilename", new TableInfo.Column("ActualFilename", "TEXT", false, 0, null, 1));
        _columnsMessagesSummaryData.put("IsGroupMessage", new TableInfo.Column("IsGroupMessage", "INTEGER", false, 0, null, 1));
        _columnsMessagesSummaryData.put("isSysemMessage", new TableInfo.Column("isSysemMessage", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagesSummaryData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessagesSummaryData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessagesSummaryData = new TableInfo("MessagesSummaryData", _columnsMessagesSummaryData, _foreignKeysMessagesSummaryData, _indicesMessagesSummaryData);
        final TableInfo _existingMessagesSummaryData = TableInfo.read(_db, "MessagesSummaryData");
        if (!_infoMessagesSummaryData.equals(_existingMessagesSummaryData)) {
          return new RoomOpenHelper.ValidationResult(false, "MessagesSummaryData(com.welrolor.maintenance.model.MessagesSummaryData).\n"
                  + " Expected:\n" + _infoMessagesSummaryData + "\n"
                  + " Found:\n" + _existingMessagesSummaryData);
        }
        // 18 columns. Besides the key MessageID, isNeedToSync, isSystemMessage and isReadOnly must
        // be non-null.
        final HashMap<String, TableInfo.Column> _columnsMessagesData = new HashMap<String, TableInfo.Column>(18);
        _columnsMessagesData.put("fK_MessageLinkID", new TableInfo.Column("fK_MessageLinkID", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("isNeedToSync", new TableInfo.Column("isNeedToSync", "INTEGER", true, 0, null, 1));
        _columnsMessagesData.put("receiverId", new TableInfo.Column("receiverId", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("isGroupMessage", new TableInfo.Column("isGroupMessage", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("isSystemMessage", new TableInfo.Column("isSystemMessage", "INTEGER", true, 0, null, 1));
        _columnsMessagesData.put("isReadOnly", new TableInfo.Column("isReadOnly", "INTEGER", true, 0, null, 1));
        // MessageID takes key position 1, while the other NOT NULL columns above have position 0.
        _columnsMessagesData.put("MessageID", new TableInfo.Column("MessageID", "INTEGER", true, 1, null, 1));
        _columnsMessagesData.put("MessageText", new TableInfo.Column("MessageText", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("FK_LU_MessageType", new TableInfo.Column("FK_LU_MessageType", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("MessageDate", new TableInfo.Column("MessageDate", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("MessageTime", new TableInfo.Column("MessageTime", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("MessageClass", new TableInfo.Column("MessageClass", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("fK_SenderID", new TableInfo.Column("fK_SenderID", "TEXT", false, 0, null, 1));
        _columnsMessagesData.put("IsActive", new TableInfo.Column("IsActive", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("isManintainceJob", new TableInfo.Column("isManintainceJob", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("ImageCount", new TableInfo.Column("ImageCount", "INTEGER", false, 0, null, 1));
        _columnsMessagesData.put("photos", new TableInfo.Column("photos", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagesData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessagesData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessagesData = new TableInfo("MessagesData", _columnsMessagesData, _foreignKeysMessagesData, _indicesMessagesData);
        final TableInfo _existingMessagesData = TableInfo.read(_db, "MessagesData");
        if (!_infoMessagesData.equals(_existingMessagesData)) {
          return new RoomOpenHelper.ValidationResult(false, "MessagesData(com.welrolor.maintenance.model.MessagesData).\n"
                  + " Expected:\n" + _infoMessagesData + "\n"
                  + " Found:\n" + _existingMessagesData);
        }
        // Ten columns. IsGroupContact is the only NOT NULL column besides the key UserID.
        final HashMap<String, TableInfo.Column> _columnsUsersResponse = new HashMap<String, TableInfo.Column>(10);
        _columnsUsersResponse.put("UserID", new TableInfo.Column("UserID", "TEXT", true, 1, null, 1));
        _columnsUsersResponse.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("Email", new TableInfo.Column("Email", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("MobileNumber", new TableInfo.Column("MobileNumber", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("RoleName", new TableInfo.Column("RoleName", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("FK_RoleID", new TableInfo.Column("FK_RoleID", "INTEGER", false, 0, null, 1));
        // The expected type is TEXT, as in the CREATE statement. Changing the type here alone
        // would fail validation on every open.
        _columnsUsersResponse.put("IsActive", new TableInfo.Column("IsActive", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("UploadPath", new TableInfo.Column("UploadPath", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("ActualFilename", new TableInfo.Column("ActualFilename", "TEXT", false, 0, null, 1));
        _columnsUsersResponse.put("IsGroupContact", new TableInfo.Column("IsGroupContact", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersResponse = new TableInfo("UsersResponse", _columnsUsersResponse, _foreignKeysUsersResponse, _indicesUsersResponse);
        final TableInfo _existingUsersResponse = TableInfo.read(_db, "UsersResponse");
        if (!_infoUsersResponse.equals(_existingUsersResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersResponse(com.welrolor.maintenance.model.UsersResponse).\n"
                  + " Expected:\n" + _infoUsersResponse + "\n"
                  + " Found:\n" + _existingUsersResponse);
        }
        // 19 columns. Along with the key, RaisedBy, SpaceOrItem, Status, AssignedTo, ImagesCount,
        // StatusID and isOverDue are NOT NULL, while isNeedToSync, isDone and editedDate stay
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsMaintainenceJobsDataResponse = new HashMap<String, TableInfo.Column>(19);
        _columnsMaintainenceJobsDataResponse.put("isNeedToSync", new TableInfo.Column("isNeedToSync", "INTEGER", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("isDone", new TableInfo.Column("isDone", "INTEGER", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("editedDate", new TableInfo.Column("editedDate", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("MaintainenceJobID", new TableInfo.Column("MaintainenceJobID", "INTEGER", true, 1, null, 1));
        _columnsMaintainenceJobsDataResponse.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("RaisedBy", new TableInfo.Column("RaisedBy", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("RaiseByDesc", new TableInfo.Column("RaiseByDesc", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("SpaceOrItem", new TableInfo.Column("SpaceOrItem", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("Date", new TableInfo.Column("Date", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("CompletedDate", new TableInfo.Column("CompletedDate", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("Zone", new TableInfo.Column("Zone", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("Notes", new TableInfo.Column("Notes", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("AssignedTo", new TableInfo.Column("AssignedTo", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("ImagesCount", new TableInfo.Column("ImagesCount", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("StatusID", new TableInfo.Column("StatusID", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("StatusText", new TableInfo.Column("StatusText", "TEXT", false, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("isOverDue", new TableInfo.Column("isOverDue", "INTEGER", true, 0, null, 1));
        _columnsMaintainenceJobsDataResponse.put("imagesList", new TableInfo.Column("imagesList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaintainenceJobsDataResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaintainenceJobsDataResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaintainenceJobsDataResponse = new TableInfo("MaintainenceJobsDataResponse", _columnsMaintainenceJobsDataResponse, _foreignKeysMaintainenceJobsDataResponse, _indicesMaintainenceJobsDataResponse);
        final TableInfo _existingMaintainenceJobsDataResponse = TableInfo.read(_db, "MaintainenceJobsDataResponse");
        if (!_infoMaintainenceJobsDataResponse.equals(_existingMaintainenceJobsDataResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "MaintainenceJobsDataResponse(com.welrolor.maintenance.model.MaintainenceJobsDataResponse).\n"
                  + " Expected:\n" + _infoMaintainenceJobsDataResponse + "\n"
                  + " Found:\n" + _existingMaintainenceJobsDataResponse);
        }
        // 29 columns, ten of them NOT NULL. StatusID and isOverDue are nullable here even though
        // they are NOT NULL in MaintainenceJobsDataResponse.
        final HashMap<String, TableInfo.Column> _columnsSchedulesModel = new HashMap<String, TableInfo.Column>(29);
        _columnsSchedulesModel.put("isNeedToSync", new TableInfo.Column("isNeedToSync", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("isEdit", new TableInfo.Column("isEdit", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("maintainenceScheduleID", new TableInfo.Column("maintainenceScheduleID", "INTEGER", true, 1, null, 1));
        _columnsSchedulesModel.put("fKCarehomeID", new TableInfo.Column("fKCarehomeID", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("taskName", new TableInfo.Column("taskName", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("StatusText", new TableInfo.Column("StatusText", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("StatusID", new TableInfo.Column("StatusID", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("taskType", new TableInfo.Column("taskType", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("taskTypeDesc", new TableInfo.Column("taskTypeDesc", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("frequencyDesc", new TableInfo.Column("frequencyDesc", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("nextDueDate", new TableInfo.Column("nextDueDate", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("dayoftheWeek", new TableInfo.Column("dayoftheWeek", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("dayoftheWeekDesc", new TableInfo.Column("dayoftheWeekDesc", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("dayofthemonth", new TableInfo.Column("dayofthemonth", "INTEGER", true, 0, null, 1));
        _columnsSchedulesModel.put("yearMonth", new TableInfo.Column("yearMonth", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("monthDesc", new TableInfo.Column("monthDesc", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("isOverDue", new TableInfo.Column("isOverDue", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("yearDate", new TableInfo.Column("yearDate", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("createdBy", new TableInfo.Column("createdBy", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("modifiedBy", new TableInfo.Column("modifiedBy", "INTEGER", false, 0, null, 1));
        _columnsSchedulesModel.put("modifiedDate", new TableInfo.Column("modifiedDate", "TEXT", false, 0, null, 1));
        _columnsSchedulesModel.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchedulesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchedulesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchedulesModel = new TableInfo("SchedulesModel", _columnsSchedulesModel, _foreignKeysSchedulesModel, _indicesSchedulesModel);
        final TableInfo _existingSchedulesModel = TableInfo.read(_db, "SchedulesModel");
        if (!_infoSchedulesModel.equals(_existingSchedulesModel)) {
          return new RoomOpenHelper.ValidationResult(false, "SchedulesModel(com.welrolor.maintenance.model.SchedulesModel).\n"
                  + " Expected:\n" + _infoSchedulesModel + "\n"
                  + " Found:\n" + _existingSchedulesModel);
        }
        // TableInfo.Column records no AUTOINCREMENT flag, so this check sees primaryKey only as a
        // NOT NULL INTEGER at key position 1.
        final HashMap<String, TableInfo.Column> _columnsLookupModel = new HashMap<String, TableInfo.Column>(7);
        _columnsLookupModel.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsLookupModel.put("taskTypeList", new TableInfo.Column("taskTypeList", "TEXT", true, 0, null, 1));
        _columnsLookupModel.put("frequncyList", new TableInfo.Column("frequncyList", "TEXT", true, 0, null, 1));
        _columnsLookupModel.put("monthList", new TableInfo.Column("monthList", "TEXT", true, 0, null, 1));
        _columnsLookupModel.put("weekList", new TableInfo.Column("weekList", "TEXT", true, 0, null, 1));
        _columnsLookupModel.put("maintenanceStatusList", new TableInfo.Column("maintenanceStatusList", "TEXT", true, 0, null, 1));
        _columnsLookupModel.put("raisedByList", new TableInfo.Column("raisedByList", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLookupModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLookupModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLookupModel = new TableInfo("LookupModel", _columnsLookupModel, _foreignKeysLookupModel, _indicesLookupModel);
        final TableInfo _existingLookupModel = TableInfo.read(_db, "LookupModel");
        if (!_infoLookupModel.equals(_existingLookupModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LookupModel(com.welrolor.maintenance.model.LookupModel).\n"
                  + " Expected:\n" + _infoLookupModel + "\n"
                  + " Found:\n" + _existingLookupModel);
        }
        // The column name primary is given as a plain string, because the backticks in the CREATE
        // statement are only SQL quoting.
        final HashMap<String, TableInfo.Column> _columnsOfflineMaintenanceScheduleModel = new HashMap<String, TableInfo.Column>(8);
        _columnsOfflineMaintenanceScheduleModel.put("primary", new TableInfo.Column("primary", "INTEGER", true, 1, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("scheduleList", new TableInfo.Column("scheduleList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("taskTypeList", new TableInfo.Column("taskTypeList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("frequncyList", new TableInfo.Column("frequncyList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("monthList", new TableInfo.Column("monthList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("weekList", new TableInfo.Column("weekList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("maintenanceStatusList", new TableInfo.Column("maintenanceStatusList", "TEXT", false, 0, null, 1));
        _columnsOfflineMaintenanceScheduleModel.put("raisedByList", new TableInfo.Column("raisedByList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineMaintenanceScheduleModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineMaintenanceScheduleModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineMaintenanceScheduleModel = new TableInfo("OfflineMaintenanceScheduleModel", _columnsOfflineMaintenanceScheduleModel, _foreignKeysOfflineMaintenanceScheduleModel, _indicesOfflineMaintenanceScheduleModel);
        final TableInfo _existingOfflineMaintenanceScheduleModel = TableInfo.read(_db, "OfflineMaintenanceScheduleModel");
        if (!_infoOfflineMaintenanceScheduleModel.equals(_existingOfflineMaintenanceScheduleModel)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineMaintenanceScheduleModel(com.welrolor.maintenance.model.OfflineMaintenanceScheduleModel).\n"
                  + " Expected:\n" + _infoOfflineMaintenanceScheduleModel + "\n"
                  + " Found:\n" + _existingOfflineMaintenanceScheduleModel);
        }
        // All five columns are NOT NULL, and id is a TEXT key.
        final HashMap<String, TableInfo.Column> _columnsNotificationResolved = new HashMap<String, TableInfo.Column>(5);
        _columnsNotificationResolved.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsNotificationResolved.put("isNeedToSync", new TableInfo.Column("isNeedToSync", "INTEGER", true, 0, null, 1));
        _columnsNotificationResolved.put("AlertId", new TableInfo.Column("AlertId", "INTEGER", true, 0, null, 1));
        _columnsNotificationResolved.put("Type", new TableInfo.Column("Type", "TEXT", true, 0, null, 1));
        _columnsNotificationResolved.put("UserID", new TableInfo.Column("UserID", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationResolved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationResolved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationResolved = new TableInfo("NotificationResolved", _columnsNotificationResolved, _foreignKeysNotificationResolved, _indicesNotificationResolved);
        final TableInfo _existingNotificationResolved = TableInfo.read(_db, "NotificationResolved");
        if (!_infoNotificationResolved.equals(_existingNotificationResolved)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationResolved(com.welrolor.predicare.model.NotificationResolved).\n"
                  + " Expected:\n" + _infoNotificationResolved + "\n"
                  + " Found:\n" + _existingNotificationResolved);
        }
        // Three TEXT columns, keyed by userId.
        final HashMap<String, TableInfo.Column> _columnsUserDetails = new HashMap<String, TableInfo.Column>(3);
        _columnsUserDetails.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsUserDetails.put("userDetails", new TableInfo.Column("userDetails", "TEXT", false, 0, null, 1));
        _columnsUserDetails.put("careHomes", new TableInfo.Column("careHomes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDetails = new TableInfo("UserDetails", _columnsUserDetails, _foreignKeysUserDetails, _indicesUserDetails);
        final TableInfo _existingUserDetails = TableInfo.read(_db, "UserDetails");
        if (!_infoUserDetails.equals(_existingUserDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "UserDetails(com.welrolor.maintenance.model.UserDetails).\n"
                  + " Expected:\n" + _infoUserDetails + "\n"
                  + " Found:\n" + _existingUserDetails);
        }
        // 15 columns, and id is the only NOT NULL one.
        final HashMap<String, TableInfo.Column> _columnsTasksList = new HashMap<String, TableInfo.Column>(15);
        _columnsTasksList.put("fk_userid", new TableInfo.Column("fk_userid", "INTEGER", false, 0, null, 1));
        _columnsTasksList.put("assignedBy", new TableInfo.Column("assignedBy", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTasksList.put("additionalComments", new TableInfo.Column("additionalComments", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("actionRequired", new TableInfo.Column("actionRequired", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsTasksList.put("statusType", new TableInfo.Column("statusType", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("assignedDate", new TableInfo.Column("assignedDate", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("isPublished", new TableInfo.Column("isPublished", "INTEGER", false, 0, null, 1));
        _columnsTasksList.put("taskID", new TableInfo.Column("taskID", "TEXT", false, 0, null, 1));
        _columnsTasksList.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, 1));
        _columnsTasksList.put("isReassigned", new TableInfo.Column("isReassigned", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTasksList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTasksList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTasksList = new TableInfo("TasksList", _columnsTasksList, _foreignKeysTasksList, _indicesTasksList);
        final TableInfo _existingTasksList = TableInfo.read(_db, "TasksList");
        if (!_infoTasksList.equals(_existingTasksList)) {
          return new RoomOpenHelper.ValidationResult(false, "TasksList(com.welrolor.maintenance.model.TasksList).\n"
                  + " Expected:\n" + _infoTasksList + "\n"
                  + " Found:\n" + _existingTasksList);
        }
        // Four columns, all NOT NULL, with primaryKey as the key and no AUTOINCREMENT.
        final HashMap<String, TableInfo.Column> _columnsLookupModelResponse = new HashMap<String, TableInfo.Column>(4);
        _columnsLookupModelResponse.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
        _columnsLookupModelResponse.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsLookupModelResponse.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsLookupModelResponse.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLookupModelResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLookupModelResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLookupModelResponse = new TableInfo("LookupModelResponse", _columnsLookupModelResponse, _foreignKeysLookupModelResponse, _indicesLookupModelResponse);
        final TableInfo _existingLookupModelResponse = TableInfo.read(_db, "LookupModelResponse");
        if (!_infoLookupModelResponse.equals(_existingLookupModelResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "LookupModelResponse(com.welrolor.maintenance.model.LookupModelResponse).\n"
                  + " Expected:\n" + _infoLookupModelResponse + "\n"
                  + " Found:\n" + _existingLookupModelResponse);
        }
        // Reached only when every one of the thirteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b11011671776d5fd63a160a331365466", "131cfe255f9c32a7b815d373a5a8f052");
    // Turns Room's configuration into the options the SQLite helper factory takes: context, file
    // name and the callback above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    // Under SupportSQLiteOpenHelper's contract, a null name gives an in-memory database instead of
    // a file.
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the Room builder, so the builder picks the concrete SQLite
    // implementation, not this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every table whose writes should notify observers. The shadow-table map is empty because
   * no table has an FTS shadow, and the view map is empty because no views are registered.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names must match the created tables exactly. A table left out here could still be written,
    // but its writes would never trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotificationAlert","OfflineMessagesRead","MessagesSummaryData","MessagesData","UsersResponse","MaintainenceJobsDataResponse","SchedulesModel","LookupModel","OfflineMaintenanceScheduleModel","NotificationResolved","UserDetails","TasksList","LookupModelResponse");
  }

  /**
   * Tells Room which type-converter classes each DAO needs. MaintenanceDao maps to the list
   * returned by MaintenanceDaoImpl.emptyClassList(), which Room checks against the converters
   * supplied on the builder.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MaintenanceDao.class, MaintenanceDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are required, so a new empty set is returned on each call.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Arrays.asList() with no arguments gives an empty fixed-size list, and the spec map is not
   * read. Upgrades therefore depend only on migrations given to the builder or on destructive
   * fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Double-checked locking. The unlocked read serves every call after the first, and the second
   * check inside synchronized(this) stops two threads that both saw null from creating two DAOs.
   * Each database instance therefore hands out a single MaintenanceDaoImpl.
   */
  @Override
  public MaintenanceDao getMaintenanceDao() {
    if (_maintenanceDao != null) {
      return _maintenanceDao;
    } else {
      synchronized(this) {
        if(_maintenanceDao == null) {
          // Assigned to the volatile field only after construction finishes, which lets later
          // unlocked reads return it.
          _maintenanceDao = new MaintenanceDaoImpl(this);
        }
        return _maintenanceDao;
      }
    }
  }
}
