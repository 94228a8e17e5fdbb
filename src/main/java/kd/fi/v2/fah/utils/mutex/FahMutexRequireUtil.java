/*
 * Acquires and releases DataMutex locks for voucher generation, sending one parameter map per
 * object id with a fixed group and operation key. The require methods first check the optimize
 * control panel switch, and for event entities they translate bill ids into lock keys built from
 * event class and number. They then hand everything to one core routine. That routine locks in a
 * batch, inspects locks held by others, releases those older than sixty minutes and requests them
 * once more. Successful ids are returned, and failures go to an optional collector and report
 * callback or to the log. Locks taken here stay held until batchRelease or batchReleaseForScheme
 * is called with the same entity key.
 */
package kd.fi.v2.fah.utils.mutex;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;
import kd.fi.v2.fah.utils.FahEntityMetaHelper;

public class FahMutexRequireUtil {

  private static final Log logger = LogFactory.getLog(FahMutexRequireUtil.class);

  // 加锁失败后的提示信息时间格式。
  private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static final SimpleDateFormat timesdf = new SimpleDateFormat(TIME_FORMAT);

  // mutex加锁的信息key值：
  private static final String MUTEX_DATAOBJID = "dataObjId";
  private static final String MUTEX_GROUPID = "groupId";
  private static final String MUTEX_ENTITYKEY = "entityKey";
  private static final String MUTEX_OPERATIONKEY = "operationKey";
  private static final String MUTEX_ISSTRICT = "isStrict";

  /**
   * AI 事件处理单据编码。
   */
  protected static final String AIEVENT = "ai_event";

  // 加锁使用的组名：
  private static final String NET_GROUP = "buildvoucherservice";
  private static final String OPERATION_KEY = "generatevoucher";

  /**
   * Indexes into the success and failure slots of lockResultKeys and originalIds.
   */
  private static final int Success_ID = 0;
  private static final int Failed_ID = 1;

  /**
   * Indexes into lockKeyBuffer: slot 0 holds lock keys refused in the first round and slot 1 their
   * converted original ids, filled in the same order so both can be walked together.
   */
  private static final int TryLock_Failed_LockKey = 0;
  private static final int TryLock_Failed_OriginalId = 1;

  // 申请/释放互斥锁时使用的严格模式标识。
  private static final boolean Mutex_Strict = true;

  /**
   * Locks objectLockKeys in at most two batchrequire rounds and adds the successes to
   * outputTarget, as original ids when lockKeyToObjectIdConvertor is given and otherwise as lock
   * keys. First-round refusals are checked with checkCanAutoReleaseLockId, and those whose lock is
   * older than 60 minutes are released and requested again; a refusal in that second round is
   * final. failedInfoCollector is called once with the first-round refusals, and its result goes
   * with each (id, message) pair to failedReportFunc; without the pair, messages are logged.
   */
  private static <T> void __eventRequireMutex(Set outputTarget, String entityKey, Set objectLockKeys,
      Function<String, Object> lockKeyToObjectIdConvertor, BiFunction<String, Collection, T> failedInfoCollector,
      BiConsumer<T, PairTuple<Object, String>> failedReportFunc){

    // Empty input adds nothing to outputTarget and opens no DataMutex.
    if(objectLockKeys == null || objectLockKeys.isEmpty()){
      return;
    }

    // The collector's result is the first argument of every report call, so the two callbacks are
    // only meaningful together.
    if((failedInfoCollector == null && failedReportFunc != null) ||
        (failedInfoCollector != null && failedReportFunc == null)){
      throw new IllegalArgumentException("failed Information Collector and Fail Report Function should either both be null or all have value!");
    }

    boolean needConvertId = lockKeyToObjectIdConvertor != null;
    Map<Long, String> userName = new HashMap<>(2);
    // Ids to request in the current round; after the first round this holds only the keys whose
    // locks may be force-released.
    Collection reqObjIds = new LinkedList<>(objectLockKeys);

    List<Object>[] lockResultKeys = new List[2];
    for(int i = 0; i < lockResultKeys.length; i++){
      lockResultKeys[i] = new LinkedList<>();
    }

    List<Object>[] lockKeyBuffer = new List[2];
    for(int i = 0; i < lockKeyBuffer.length; i++){
      lockKeyBuffer[i] = new LinkedList<>();
    }

    // Mirrors lockResultKeys with converted ids and is only allocated when a convertor is given.
    List<Object>[] originalIds = new List[3];
    if(needConvertId){
      for(int i = 0; i < originalIds.length; i++){
        originalIds[i] = new LinkedList<>();
      }
    }

    // False for the first batchrequire. Once true, any refused key is recorded as failed instead
    // of being examined again, which limits the loop to two rounds.
    boolean retryMode = false;
    // Taken once, so lock age in both rounds is measured against the same instant.
    long now = System.currentTimeMillis();
    Object _originalId = null;
    try(DataMutex dataMutex = DataMutex.create()){
      Set<Map.Entry<String, Boolean>> mutexResultItemSet;
      while(!reqObjIds.isEmpty()){
        mutexResultItemSet = dataMutex.batchrequire(batchBuildMutexRequiredParamMap(reqObjIds, entityKey, Mutex_Strict)).entrySet();

        for(Map.Entry<String, Boolean> mutexItem : mutexResultItemSet){
          String _lockKey = mutexItem.getKey();
          if(needConvertId){
            _originalId = lockKeyToObjectIdConvertor.apply(_lockKey);
          }

          if(mutexItem.getValue()){
            lockResultKeys[Success_ID].add(_lockKey);
            if(needConvertId){
              originalIds[Success_ID].add(_originalId);
            }
          }
          else if(retryMode){
            lockResultKeys[Failed_ID].add(_lockKey);
            if(needConvertId){
              originalIds[Failed_ID].add(_originalId);
            }
          }
          else{
            lockKeyBuffer[TryLock_Failed_LockKey].add(_lockKey);
            if(needConvertId){
              lockKeyBuffer[TryLock_Failed_OriginalId].add(_originalId);
            }
          }
        }

        // No first-round refusals remain to examine, either because all keys were acquired or
        // because this is the retry round.
        if(lockKeyBuffer[TryLock_Failed_LockKey].isEmpty()){
          break;
        }

        reqObjIds.clear();

        // Built before the per-key loop so every report call in this round writes into the same
        // object; it receives original ids when converting and lock keys otherwise.
        T failedInfos = failedInfoCollector != null ? failedInfoCollector.apply(entityKey, lockKeyBuffer[needConvertId ? TryLock_Failed_OriginalId : TryLock_Failed_LockKey]) : null;
        // Advances in step with lockKeyBuffer[0]; without conversion the empty iterator is never
        // advanced.
        Iterator<Object> originalIdIter = needConvertId ? lockKeyBuffer[TryLock_Failed_OriginalId].iterator() : Collections.EMPTY_LIST.iterator();
        for(Object lockKey : lockKeyBuffer[0]){
          Object _curOriginalId = needConvertId ? originalIdIter.next() : lockKey;

          // Lock info is read under the same group and entity key used for the request. A lock
          // taken 75 minutes ago exceeds the 60-minute limit, so its key is queued for release and
          // retry. A lock taken 10 minutes ago becomes a final failure, and only its message is
          // reported.
          if(checkCanAutoReleaseLockId(dataMutex.getLockInfo(lockKey.toString(), NET_GROUP, entityKey), _curOriginalId,
                  entityKey, now, 60, userName, msg->{
                if(failedReportFunc != null){
                  failedReportFunc.accept(failedInfos, new PairTuple<>(_curOriginalId, msg));
                }
                else{
                  logger.info(msg);
                }
              })){
            reqObjIds.add(lockKey);
          }
          else{
            lockResultKeys[Failed_ID].add(lockKey);
            if(needConvertId){
              originalIds[Failed_ID].add(_curOriginalId);
            }
          }
        }

        // No refused lock was old enough, so every remaining refusal is final.
        if(reqObjIds.isEmpty()){
          break;
        }

        // Releases the old locks first; otherwise the retry batchrequire would be refused again.
        batchReleaseForScheme(dataMutex, reqObjIds, entityKey);
        retryMode = true;
        lockKeyBuffer[TryLock_Failed_LockKey].clear();
        if(needConvertId){
          lockKeyBuffer[TryLock_Failed_OriginalId].clear();
        }
      }
    }
    catch(Exception e){
      // On any error, the keys acquired so far in this call are released before rethrowing as
      // KDException, so they are not left held without being returned to the caller.
      batchReleaseForScheme(lockResultKeys[0], entityKey);
      ErrorCode ec = new ErrorCode("MUTEX_REQUIRE_ERROR",
          String.format(ResManager.loadKDString("申请互斥锁出错，错误信息：%s。","MutexRequireUtil_4", "fi-ai-mservice", new Object[0]), e.getMessage()));
      throw new KDException(e, ec, new Object[0]);
    }

    outputTarget.addAll(needConvertId ? originalIds[Success_ID] : lockResultKeys[Success_ID]);
  }


  /**
   * description: 校验给定操作信息当前是否可自动释放其锁id。
   *
   * @param lockInfo 操作信息。
   * @param failID 锁id原始值（即后端数据真实主键对应值）。
   * @param minute 允许释放锁id的最大过期时间差值，单位：分钟。
   * @param errorMsgConsumer 异常/锁定后的错误信息消费者。
   * @return 可自动释放锁时返回 true；反之不可释放或者无需释放时返回 false。
   */
  private static boolean checkCanAutoReleaseLockId(Map<String, String> lockInfo, Object failID, String entityKey, long now,
                                                   int minute, Map<Long, String> userNameCahceMap, Consumer<String> errorMsgConsumer){
    boolean canRelease = false;
    String lockMsg;
    if(lockInfo != null){
      // lockInfo values are strings: userid is parsed as a Long, and lockedTime is read as epoch
      // milliseconds.
      Long userid = Long.valueOf(lockInfo.get("userid"));
      String timeStr = lockInfo.get("lockedTime");
      long timeL = 0;
      if(timeStr != null){
        timeL = Long.parseLong(timeStr);
        // With minute = 60 the limit is 3,600,000 ms, and a lock older than that may be released.
        if(now - timeL > minute * 60 * 1000){
          // 如果锁超过允许时间时，默认解锁。
          logger.info("{} billId:{} locked more than 1 hour,automatically unlocked.", entityKey, failID);
          canRelease = true;
          // With no consumer the message isn't needed, so the method returns at once. Otherwise
          // the message is still built and passed on even when the lock can be released.
          if(errorMsgConsumer == null){
            return canRelease;
          }
        }
      }

      String userName = getName(userNameCahceMap, userid);
      // 获取操作名称
      String opKeyName = FahEntityMetaHelper.getOperationName(entityKey, lockInfo.get("opkey"));
      lockMsg = String.format(ResManager.loadKDString("用户“%1$s”通过操作“%2$s”已锁定当前对象。","MutexRequireUtil_0", "fi-ai-mservice", new Object[0]),userName, opKeyName);
      // A missing lockedTime leaves timeL at 0, and the message then omits the time.
      if(timeL != 0L){
        lockMsg = String.format(ResManager.loadKDString("用户“%1$s”通过操作“%2$s”在%3$s已锁定当前对象。","MutexRequireUtil_1", "fi-ai-mservice", new Object[0]),
            userName, opKeyName, timesdf.format(new Date(timeL)));
      }
    }
    else{
      // Without lock info the holder is unknown, so a generic message is used and the lock is
      // never treated as releasable.
      lockMsg = ResManager.loadKDString("用户已锁定当前对象。","MutexRequireUtil_2", "fi-ai-mservice", new Object[0]);
    }
    errorMsgConsumer.accept(lockMsg);
    return canRelease;
  }

  /**
   * description:申请多目标源互斥锁
   *
   * @param targetObjectIds 需要加锁的数据（对象）标识集合。
   * @return {@link Set<Object>}申请互斥锁成功的集合。
   */
  public static Set<Object> eventRequireMutex(String entityKey, Set<String> targetObjectIds){
    // With the switch off, every given id is reported as locked without touching DataMutex, and
    // the returned set is a new copy.
    if (!isMutexLock_Enabled()) {
      if(targetObjectIds == null || targetObjectIds.isEmpty()){
        return Collections.emptySet();
      }
      return targetObjectIds.stream().collect(Collectors.toSet());
    }

    Set<Object> result = new HashSet<>(targetObjectIds.size());
    // No convertor or callbacks are passed, so the result holds the lock keys themselves and
    // refusals only reach the log.
    __eventRequireMutex(result, entityKey, targetObjectIds, null, null, null);
    return result;
  }


  private static boolean isAiEventData(String entityKey){
    // Event entities are ai_event itself or any entity key starting with fah_e_, and all of them
    // lock under ai_event.
    return AIEVENT.equals(entityKey) || entityKey.startsWith("fah_e_");
  }


  /**
   * description: AI事件关键信息解析处理，并申请目标实体多个单据的互斥锁
   *
   * @param entityKey 实体标识
   * @param billIds 该类型对应的所有单据id
   * @return 加锁成功的单据id集合
   */
  protected static <T> Set<Long> __requireMutex(String entityKey, Set<Long> billIds,
                                                BiFunction<String, Collection, T> failedInfoCollector,
                                                BiConsumer<T, PairTuple<Object, String>> failedReportFunc){
    if (!isMutexLock_Enabled()) {
      // With the switch off, the caller's own set is returned as the success set.
      return billIds;
    }

    boolean aiEventData = isAiEventData(entityKey);

    Set<Long> result = new HashSet<>(billIds.size());
    if(aiEventData){
      // 锁id与单据id的映射
      Map<String, Long> lockIdToBillIdLookupMap = buildEventIdLockIdMap(billIds);
      // Bills the query gives no lock key (not found, or status not '1') are never requested, so
      // they appear neither among successes nor among failures.
      __eventRequireMutex(result, AIEVENT, lockIdToBillIdLookupMap.keySet(), k->lockIdToBillIdLookupMap.get(k), failedInfoCollector, failedReportFunc);
    }
    else{
      // Plain entities lock on the bill id itself; the returned keys are strings and are parsed
      // back to Long.
      __eventRequireMutex(result, entityKey, billIds, k->Long.valueOf(k), failedInfoCollector, failedReportFunc);
    }
    return result;
  }


  /**
   * description: 互斥锁申请。
   *
   * @param entityKey 需要加锁的实体标识。
   * @param billIds 需要加锁的数据集合。
   * @return 返回值元组，tuple1：加锁成功的集合，tuple2：加锁失败的集合。
   */
  public static PairTuple<Set<Long>, Set<Long>> requireMutex_For_V2(String entityKey, Set<Long> billIds){
    List<Long> failedIds = new LinkedList<>();
    // The collector appends the first-round refusals to failedIds, and its boolean result becomes
    // T. The report callback ignores each message, so lock messages are neither reported nor
    // logged.
    Set<Long> successIds = __requireMutex(entityKey, billIds, (srcEn, ids)->failedIds.addAll(ids), (map, en)->{});
    Set<Long> failedSet = new HashSet<>(failedIds);
    // Removes ids that were refused first but succeeded after auto-release. Example: with ids
    // {1,2,3}, where 2 and 3 are refused and 3's lock is over an hour old, failedIds holds 2 and
    // 3, successIds is {1,3}, and the returned failures are {2}.
    failedSet.removeAll(successIds);
    return new PairTuple<>(successIds, failedSet);
  }

  /**
   * Releases lockIDs with the same parameter maps used to require them, mapping event entity keys
   * to ai_event; for event data the ids must already be lock keys. Refused releases are only
   * logged, never thrown.
   */
  private static void batchReleaseForScheme(DataMutex dataMutex, Collection<Object> lockIDs, String entityNumber){
    if(CollectionUtils.isEmpty(lockIDs) || !isMutexLock_Enabled()){
      return;
    }

    boolean aiEventData = isAiEventData(entityNumber);
    entityNumber = aiEventData ? AIEVENT : entityNumber;
    List<Map<String, Object>> releaseParamList = batchBuildMutexRequiredParamMap(lockIDs, entityNumber, Mutex_Strict);
    Map<String, Boolean> releaseResult = dataMutex.batchRelease(releaseParamList);
    if(!releaseResult.isEmpty() && logger.isInfoEnabled()){
      for(Map.Entry<String, Boolean> releaseItem : releaseResult.entrySet()){
        if(!releaseItem.getValue()){
          logger.info("Failed to release the mutex of [{}]", releaseItem.getKey());
        }
      }
    }
  }


  /**
   * description: 批量释放锁，方案接口专用。
   *
   * @param entityNumber 实体标识。
   * @param lockIDs 锁id集合。
   */
  public static void batchReleaseForScheme(Collection lockIDs, String entityNumber){
    // Opens its own DataMutex, and an IOException from closing it is wrapped in KDException.
    try(DataMutex dataMutex = DataMutex.create()){
      batchReleaseForScheme(dataMutex, lockIDs, entityNumber);
    }
    catch(IOException e){
      throw new KDException(e,
          new ErrorCode("MUTEX_REQUIRE_ERROR",
              String.format(ResManager.loadKDString("释放数据对象互斥锁出错，报错信息：%s，请联系管理员。","MutexRequireUtil_5","fi-ai-mservice",new Object[0]), e.getMessage())), new Object[0]);
    }
  }

  /**
   * Counterpart of __requireMutex: event bills are turned back into their lock keys by the same
   * query, and other bills are released by id.
   */
  public static void batchRelease(String entityNumber, Set<Long> billIds){
    if(CollectionUtils.isEmpty(billIds)){
      return;
    }

    if(isAiEventData(entityNumber)){
      batchReleaseForScheme(buildEventIdLockIdMap(billIds).keySet(), AIEVENT);
    }
    else{
      batchReleaseForScheme(billIds, entityNumber);
    }
  }


  /**
   * description: 加载AI事件单据与锁信息（lockKey）的映射关系。
   *              锁信息：事件类型id + 事件编码
   *
   * @param billIds 待校验是否允许加锁的事件主单据id集合
   * @return {@link Map<String, Long>} AI事件单据与锁信息（lockKey）的映射关系
   */
  private static Map<String, Long> buildEventIdLockIdMap(Set<Long> billIds){
    Map<String, Long> resultMap = new LinkedHashMap<>(billIds.size());
    // Only ai_event rows with the given ids and status '1' are read, so other ids get no lock key.
    try(DataSet set = QueryServiceHelper.queryDataSet("kd.fi.ai.dap.MutexRequireUtil", AIEVENT,
        "id,number,eventclass.masterid eventclass", new QFilter[]{
            new QFilter("id", "in", billIds), new QFilter("status", "=", Character.valueOf('1'))}, null)){
      for(Row row : set){
        // The lock key is the event class master id followed directly by the event number, so
        // class 100 with number E001 gives 100E001. A repeated key keeps the last bill id.
        resultMap.put(row.getString("eventclass") + row.getString("number"), row.getLong("id"));
      }
    }
    return resultMap;
  }

  /**
   * Names are cached in the map passed in, so each user is loaded at most once per lock call. A
   * missing user yields an empty name, which is cached too.
   */
  private static String getName(Map<Long, String> userName, Long userid){
    return userName.computeIfAbsent(userid, uid->{
      DynamicObject userObj = BusinessDataServiceHelper.loadSingle(uid, "bos_user");
      if(userObj != null){
        return userObj.getString("name");
      }
      return "";
    });
  }


  /**
   * description: 构建互斥锁注册/释放参数集合。
   *
   * @param dataObjectId 数据对象标识。
   * @param entityKey 实体标识。
   * @param isStrict 是否严格模式。
   * @return 互斥锁注册/释放参数集合。
   */
  private static Map<String, Object> buildMutexRequiredParamMap(Object dataObjectId, String entityKey, boolean isStrict){
    Map<String, Object> requireParam = new HashMap<>(5);   // init the map capacity value to 5.
    // Stored as a string, so Long bill ids and string lock keys produce the same parameters for
    // require and release.
    requireParam.put(MUTEX_DATAOBJID, dataObjectId.toString());
    requireParam.put(MUTEX_GROUPID, NET_GROUP);
    requireParam.put(MUTEX_ENTITYKEY, entityKey);
    requireParam.put(MUTEX_OPERATIONKEY, OPERATION_KEY);
    requireParam.put(MUTEX_ISSTRICT, isStrict);
    return requireParam;
  }


  /**
   * description: 批量构建互斥锁注册/释放参数集合。
   *
   * @param dataObjectIds 数据对象标识集合。
   * @param entityKey 实体标识。
   * @param isStrict 是否严格模式。
   * @return 互斥锁注册/释放参数集合。
   */
  private static List<Map<String, Object>> batchBuildMutexRequiredParamMap(Collection dataObjectIds, String entityKey, boolean isStrict){
    // Returns an immutable empty list for empty input, and otherwise one map per id in iteration
    // order.
    if(dataObjectIds == null || dataObjectIds.isEmpty()){
      return Collections.EMPTY_LIST;
    }

    List<Map<String, Object>> resultList = new LinkedList<>();
    dataObjectIds.forEach(id -> {resultList.add(buildMutexRequiredParamMap(id, entityKey, isStrict));});
    return resultList;
  }


  /**
   * description: 校验当前互斥锁功能是否已启用，启用时返回 true；反之返回 false。
   *
   * @return 互斥锁功能启用时返回 true；反之返回 false。
   */
  private static boolean isMutexLock_Enabled(){
    return FahOptimizeControlPanel.isMutexLock_Enabled();
  }
}
