/*
 * Takes alarm messages as JSON strings, turns each one into a rule-result map, and drops repeats
 * that Redis still holds for the same key. It stores the remaining alarms as group, result and
 * detail rows through the DAO. For Alarm detections it also opens tickets and runs
 * ZooKeeper-backed lists: report plus view filter matches become wrong detections, and auto-report
 * matches send a mail (or write an XML file), SMS messages and a report ticket. init must finish
 * before execute, because it builds the filters and suppression list that execute reads. execute
 * runs asynchronously, so the shared rule-code table is only touched inside synchronized methods.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import kr.co.vellevel.isap.drools.alarm.biz.dto.AlarmSmsHistoryVO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketAPIDTO;
import kr.co.vellevel.isap.drools.alarm.common.Constants;
import kr.co.vellevel.isap.drools.alarm.common.filter.AutoReportList;
import kr.co.vellevel.isap.drools.alarm.common.filter.Filter;
import kr.co.vellevel.isap.drools.alarm.common.filter.FilterUtils;
import kr.co.vellevel.isap.drools.alarm.common.filter.QueryItem;
import kr.co.vellevel.isap.drools.alarm.common.filter.RuleSuppressionList;
import kr.co.vellevel.isap.drools.alarm.common.sender.EmailSender;
import kr.co.vellevel.isap.drools.alarm.common.sender.EmailVO;
import kr.co.vellevel.isap.drools.alarm.common.sender.SmsSender;
import kr.co.vellevel.isap.drools.alarm.common.utils.JedisFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.postgresql.util.PGobject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import redis.clients.jedis.exceptions.JedisException;

@Service
public class AlarmProcessService {

    @Autowired
    private AlarmProcessDAO alarmProcessDAO;

	@Autowired
	private ElasticSearchHelper elasticSearchHelper;

	@Autowired
	private TicketAPIService ticketApiService;

	@Autowired
	private EmailSender emailSender;

	@Autowired
	private SmsSender smsSender;

	/**
	 * These four lists are built in init from separate ZooKeeper paths and stay null until then,
	 * so execute depends on init having run.
	 */
	private Filter reportFilter = null;
	private Filter viewFilter = null;
	private AutoReportList autoReportList = null;
	private RuleSuppressionList ruleSuppresionList = null;
	
	/**
	 * Conduct-section codes stored on alarm results and conduct history: WRONG_DETECT for
	 * view-filtered alarms, RIGHT_DETECT for auto-reported ones.
	 */
	private String WRONG_DETECT = "WD";
	private String RIGHT_DETECT = "RD";
	private String SYSTEM_USERID = "SYSTEM";
	private String MAIL_SEND_TYPE = "I";
	private String MAIL_SENDER = "security-center@mail.example";
	/**
	 * A detail row whose action equals this value is described as blocked rather than detected in
	 * the mail and SMS text.
	 */
	private static String BLOCK_CHARACTER = "D";

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	private ZooKeeper zk = null;
	private Stat stat = null;

	/**
	 * Closes the ZooKeeper handle only when one is held; otherwise it does nothing.
	 */
	@PreDestroy
	public void cleanUp() throws Exception {
		if(zk != null)
			zk.close();
	}
	
	// [M] ALARM Service Name code
	private HashMap<String,String> m_hm_serve_code = new HashMap<String,String>();
	/**
	 * Epoch milliseconds of the last rule_seve reload; 0 makes the first check_seve_code call read
	 * the file.
	 */
	private long m_code_time;
	
	/**
	 * Builds every list against the same connection string and DAO, each on its own path, so the
	 * filters and suppression list are ready before messages arrive.
	 */
	@PostConstruct
	public void init() throws Exception {
		
        String zk_conn_info		= Constants.ZK_SERVERS;

		viewFilter = new Filter(this.alarmProcessDAO, zk_conn_info, FilterUtils.viewZkPath);
        logger.info("ViewFilter Initialized!! ");

		reportFilter = new Filter(this.alarmProcessDAO, zk_conn_info, FilterUtils.reportZkPath);
		logger.info("ReportFilter Initialized!! ");

		autoReportList = new AutoReportList(this.alarmProcessDAO, zk_conn_info, FilterUtils.autoZkPath);
		logger.info("AutoReportList Initialized!! ");
		
		ruleSuppresionList = new RuleSuppressionList(this.alarmProcessDAO, zk_conn_info, FilterUtils.suppZkPath);
		logger.info("RuleSuppressionList Initialized!! ");

		m_code_time = 0;	// [M] Load Rule_Code
		
	}

	/**
	 * Handles one message: parse, decide duplicates, then store. A message that is not valid JSON
	 * is logged as unsupported and dropped. Only alarms whose alarmDupYn ends up "N" reach the
	 * code-table refresh and insertDetection.
	 */
	@Async
	public void execute(String topic, String msg) {
		logger.info("NOH2222 :" + msg);
		// Null means the text was not a JSON object; parseJson is never called in that case.
		JSONObject alarmMessage = msgToJsonObject(msg);
		if(alarmMessage != null) {
			Map<String, Object> ruleResult = parseJson(alarmMessage);
			logger.info("Detected Event Name : "+ruleResult.get("ruleNm"));
			// Overwrites alarmDupYn only for BlackIP and Alarm; other detect types keep the value
			// parsed from the message, which defaults to "N".
			alarmDupCheckUsingRedis(ruleResult);
			logger.debug("is Dup "+ruleResult.get("alarmDupYn"));
			if(ruleResult.get("alarmDupYn").equals("N")){
				// [M] rule_seve
				check_seve_code();

				insertDetection(ruleResult);
			}
		} else {
			logger.warn("it does not supported data type : {}-{}", topic, msg);
		}
	}

	/**
	 * Reloads at most once a minute. With a last reload at 1,000,000 ms, a call at 1,059,999
	 * returns at once and a call at 1,060,000 reloads. The time is recorded before reading, so a
	 * failed or empty read still waits a full minute. Being synchronized with get_code_info, a
	 * lookup never sees the map half cleared.
	 */
	private synchronized void check_seve_code() {
		// 1분에 한 번만 다시 읽음
		long time_val = System.currentTimeMillis();

		if( time_val < (m_code_time+60000) ) {
			return;
		}else {
			m_code_time = time_val;
		}

		if(!m_hm_serve_code.isEmpty())
			m_hm_serve_code.clear();

		// The file's lines are joined with nothing between them. Records are split on "<<<" and
		// each record on ">>>" into rule id and code. For example "101>>>X<<<102>>>Y" gives 101→X
		// and 102→Y. An empty read leaves the map empty.
		String read_data = get_read_data("/home/mapr/alarm-consumer/resources/rule_seve");
		if( !read_data.equals("") ) {
			//			rule_seve 파일의 내용의 값중에서 rule_id 가 key 이고, alarm_name_code 값이 value임
			String[] data1 = read_data.split("<<<");
			for(int i=0; i<data1.length; i++) {
				String[] tmp1 = data1[i].split(">>>");
				// Each record needs a ">>>" separator, and a repeated rule id keeps its last code.
				m_hm_serve_code.put( tmp1[0], tmp1[1] );
			}
		}
	}

	/**
	 * Reads the whole file as UTF-8 into one string and drops line breaks. Returns an empty string
	 * when the file does not exist or any exception occurs while reading.
	 */
	public String get_read_data(String textFileName) {
		String str_result = "";
		try {
			File fileDir = new File(textFileName);
			if(fileDir.exists()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								new FileInputStream(fileDir), "UTF8"));

				String str;
				while (( str = in.readLine()) != null){
					// Lines are joined without separators, so a record may be split across lines
					// at any point.
					str_result += str;
				}
				in.close();
			}
		} catch (UnsupportedEncodingException e) {
			str_result="";
		} catch (IOException e) {
			str_result="";
		} catch (Exception e) {
			str_result="";
		}
		return str_result;
	}

	/**
	 * Returns null on malformed input after logging the parser message; the caller treats null as
	 * an unsupported message.
	 */
	private JSONObject msgToJsonObject (String msg) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
		} catch (JSONException ex) {
			logger.error(ex.getMessage());
		}
		return jsonObject;
	}

	/**
	 * Builds the map that every later step reads. detectType is required, because getString throws
	 * when it is absent. A missing companyId becomes null, and a missing or null alarmDupYn
	 * becomes "N". Alarm and Correlation messages carry their own rule id, name and server id.
	 * BlackIP gets rule 0 and C&CIP gets rule -1, and any other type keeps a null rule id.
	 */
	private Map<String, Object> parseJson(JSONObject alarmMessage) {
		Map<String, Object> ruleResult = new HashMap<String, Object>();
		Long ruleId = null;
		String ruleNm = null;
		String kieServerId = null;
		Long companyId = alarmMessage.has("companyId")?alarmMessage.getLong("companyId"): null;
		String detectType = alarmMessage.getString("detectType");
		String alarmDupYn = alarmMessage.isNull("alarmDupYn")?"N":alarmMessage.getString("alarmDupYn");
		String agentIp = null;
		String srcIp = null;
		String destIp = null;

		String detectDttm = "";
		Integer count = 0;

		if(detectType.equals("Alarm") || detectType.equals("Correlation")) {
			ruleId = alarmMessage.getLong("ruleId");
			ruleNm = alarmMessage.getString("ruleNm");
			kieServerId = alarmMessage.getString("kieServerId");
			if(alarmMessage.get("detectDttm") != null) detectDttm = (String) alarmMessage.get("detectDttm");
		} else if(detectType.equals("BlackIP")) {
			ruleId = 0L;
			ruleNm = "BlackIP";
		} else if(detectType.equals("C&CIP")) {
			ruleId = -1L;
			ruleNm = "C&CIP";
		}

		// Each element of results becomes one detail map. The top-level agentIp, srcIp and destIp
		// take their values from the last element that has them.
		JSONArray jsonArray = alarmMessage.getJSONArray("results");
		List<Map<String, Object>> results= new ArrayList<Map<String, Object>>();
		for(int i = 0;i < jsonArray.length(); i++) {
			Map<String, Object> hMap = new HashMap<String,Object>();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if(!jsonObject.isNull("agentIp")) {
				agentIp = (String) jsonObject.get("agentIp");
			}
			if(!jsonObject.isNull("srcIp")) {
				srcIp = (String) jsonObject.get("srcIp");
			}
			if(!jsonObject.isNull("destIp")) {
				destIp = (String) jsonObject.get("destIp");
			}

			Iterator<String> keyIter = jsonObject.keys();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				Object obj = null;
				// Keys containing "Id" or "Seq" are forced to Long, and a value getLong cannot
				// read becomes -1. Other keys are kept only when the value is a String or Integer,
				// so longs, decimals, booleans and nested objects are left out of the detail map.
				if(key.contains("Id") || key.contains("Seq")) {
					try {
						obj = jsonObject.getLong(key);
					} catch (JSONException e) {
						obj = -1L;
					}
					hMap.put(key, obj);
				} else {
					obj =  jsonObject.get(key);
					if(obj instanceof String) {
						hMap.put(key, obj);
					} else if(obj instanceof Integer) {
						hMap.put(key, obj);
					} else{
						logger.debug("지원하지 않는 데이터 타입입니다.");
					}
				}
			}
			// dataType is required on every element; it decides which typed columns get added.
			String dataType = jsonObject.getString("dataType");
			// Log-like elements get PostgreSQL inet values and timestamps. For BlackIP and C&CIP
			// elements, detectDttm is replaced by the element's logDttm, so the last such element
			// wins. count comes from the first of these elements with a non-zero count: counts 0,
			// 5, 7 give 5.
			if(dataType.equals("ISAPLog") || dataType.equals("BlackIP") || dataType.equals("C&CIP")) {
				hMap.put("inetSrcIp", getInetObject(jsonObject, "srcIp"));
				hMap.put("inetDestIp", getInetObject(jsonObject,"destIp"));
				hMap.put("inetAgentIp", getInetObject(jsonObject,"agentIp"));
				hMap.put("tsSparkDttm", convertDateToTimestamp(jsonObject,"sparkDttm"));
				hMap.put("tsLogDttm", convertDateToTimestamp(jsonObject, "logDttm"));
				if(!dataType.equals("ISAPLog")) {
					detectDttm = (String) jsonObject.get("logDttm");
				}
				if(count == 0) {
					count = jsonObject.getInt("count");
				}
			} else if( dataType.equals("Detect")) {
				hMap.put("tsLogDttm", convertDateToTimestamp(jsonObject, "logDttm"));
				// Detect elements overwrite count every time, so the last Detect element's count
				// is used.
				count = jsonObject.getInt("count");
			}
			// Every element gets start and end timestamps, which are null when the field is absent
			// or unparseable.
			hMap.put("tsStartDttm", convertDateToTimestamp(jsonObject, "startDttm"));
			hMap.put("tsEndDttm", convertDateToTimestamp(jsonObject, "endDttm"));

			results.add(hMap);
		}
		if(srcIp == null) {
			srcIp="0.0.0.0";
		}

		if(destIp == null) {
			destIp="0.0.0.0";
		}

		ruleResult.put("detectDttm", detectDttm);
		ruleResult.put("kieServerId", kieServerId);
		ruleResult.put("ruleId", ruleId);
		ruleResult.put("ruleNm", ruleNm);
		ruleResult.put("companyId", companyId);
		ruleResult.put("alarmDupYn", alarmDupYn);
		ruleResult.put("detectType", detectType);
		ruleResult.put("agentIp", agentIp);
		ruleResult.put("srcIp", srcIp);
		ruleResult.put("destIp", destIp);
		ruleResult.put("results", results);
		ruleResult.put("count", count);
		return ruleResult;
	}

	/**
	 * Parses a field shaped as date, time and zone name (pattern yyyy-MM-dd HH:mm:ss zzz, English
	 * locale). Returns null when the field is absent or null, or when parsing fails.
	 * SimpleDateFormat is not thread-safe, so a new one is made on each call under the async
	 * execute.
	 */
	private Timestamp convertDateToTimestamp(JSONObject json, String fieldNm) {
		SimpleDateFormat alarmDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);


		Timestamp rtnVal = null;
		try {
			if(!json.isNull(fieldNm)) {
				String value = json.getString(fieldNm);

				rtnVal = new Timestamp(alarmDateFormat.parse(value).getTime());
			}
		} catch (ParseException e) {
			logger.error(e.getMessage(), e);
		}
		return rtnVal;
	}

	/**
	 * Same pattern as convertDateToTimestamp, but takes a raw string; a parse failure is logged
	 * and gives null.
	 */
	private Timestamp convertStrDateToTimestamp(String strDate) {
		SimpleDateFormat alarmDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);

		Timestamp rtnVal = null;
		try {
			rtnVal = new Timestamp(alarmDateFormat.parse(strDate).getTime());
		} catch (ParseException e) {
			logger.error(e.getMessage(), e);
		}
		return rtnVal;
	}

	/**
	 * Wraps an address string in a PGobject typed inet so PostgreSQL stores it in an inet column.
	 * Returns null when the field is absent; the text is passed through unchecked.
	 */
	private PGobject getInetObject(JSONObject json, String fieldNm) {
		PGobject rtnVal = null;
		try {
			if(!json.isNull(fieldNm)) {
				rtnVal = new PGobject();
				rtnVal.setType("inet");
				rtnVal.setValue(json.getString(fieldNm));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}
		return rtnVal;
	}


	/**
	 * For Alarm and Correlation results, asks the DAO whether each detail is a fault detection and
	 * marks the whole result "Y" if any one is. For all other types every detail and the result
	 * are marked "N".
	 */
	private void faultDetection(Map<String, Object> ruleResult) {
		List<Map<String, Object>> results =(List<Map<String, Object>>) ruleResult.get("results");
		int faultCnt = 0;

		String detectType = (String) ruleResult.get("detectType");
		if(detectType.equals("Alarm") || detectType.equals("Correlation")) {
			for(Map<String, Object> ruleResultDetail : results){
				String faultDetectionYn = alarmProcessDAO.selectFaultDetection(ruleResultDetail);
				ruleResultDetail.put("faultDetectionYn",faultDetectionYn);
				if(faultDetectionYn.equals("Y")){
					faultCnt++;
				}
			}
		} else {
			for(Map<String, Object> ruleResultDetail : results){
				ruleResultDetail.put("faultDetectionYn","N");
			}
		}

		ruleResult.put("faultDetectionYn", "N");
		if (faultCnt > 0){
			ruleResult.put("faultDetectionYn", "Y");
		}
	}


	/**
	 * Builds a Redis key per detect type. If the key already exists, its counter is increased and
	 * the alarm is marked a duplicate. Otherwise the key is stored with value "1" and the
	 * suppression setting for this type and rule, and the alarm is new. Types other than BlackIP
	 * and Alarm are not checked here.
	 */
	private void alarmDupCheckUsingRedis(Map<String, Object> ruleResult) {
		String detectType = (String) ruleResult.get("detectType");
		Long companyId = (Long) ruleResult.get("companyId");
		Long ruleId = (Long) ruleResult.get("ruleId");
		String agentIp = (String) ruleResult.get("agentIp");

		if(detectType.equals("BlackIP")) {
			String srcIp = null;
			if(ruleResult.get("srcIp").equals("0.0.0.0")) {
				if(ruleResult.get("destIp") != null) {
					srcIp = (String) ruleResult.get("destIp");
				} else {
					srcIp = "0.0.0.0";
				}
			} else {
				srcIp = (String) ruleResult.get("srcIp");
			}
			String key = detectType + ":" + companyId + "_" + ruleId + "_" + agentIp + "_" + srcIp;
			try {
				if (JedisFactory.hasKey(key)) {
					long alarmDupCount = JedisFactory.increaseCountAlarm(key);
					ruleResult.put("alarmDupYn", "Y");
					logger.debug("sparkAlarmDupCheck key has duplicated Key : " + key + " [" + alarmDupCount + "]");
				} else {
					int suppression=ruleSuppresionList.getSuppression(detectType, ruleId);
					JedisFactory.addAlarm(key, "1",suppression);
					ruleResult.put("alarmDupYn", "N");
					logger.debug("sparkAlarmDupCheck key has New Key : " + key);
				}

			} catch (JedisException e) {
				e.printStackTrace();
				ruleResult.put("alarmDupYn", "N");
				logger.error("JedisError : There is Something wrong in Redis or Jedis Please Check!!");
			}catch (Exception e) {
				ruleResult.put("alarmDupYn", "N");
				logger.error("Module for Duplication has Errors Please Check!!");
			}

		} else if(detectType.equals("Alarm")) {

			String srcIp = (String) ruleResult.get("srcIp");
			String destIp = (String) ruleResult.get("destIp");

			// Alarm keys include both source and destination. For example company 7, rule 42,
			// agent A, source S and destination D give "Alarm:7_42_A_S_D".
			String key = detectType + ":" + companyId + "_" + ruleId + "_" + agentIp + "_" + srcIp+"_"+destIp;
			try {
				if (JedisFactory.hasKey(key)) {
					long alarmDupCount = JedisFactory.increaseCountAlarm(key);
					ruleResult.put("alarmDupYn", "Y");
					logger.info("sparkAlarmDupCheck key has duplicated Key : " + key + " [" + alarmDupCount + "]");
				} else {
					int suppression=ruleSuppresionList.getSuppression(detectType, ruleId);
					JedisFactory.addAlarm(key, "1",suppression);
					ruleResult.put("alarmDupYn", "N");
					logger.debug("sparkAlarmDupCheck key has New Key : " + key);
				}

			} catch (JedisException e) {
				e.printStackTrace();
				ruleResult.put("alarmDupYn", "N");
				logger.error("JedisError : There is Something wrong in Redis or Jedis Please Check!!");
			}catch (Exception e) {
				ruleResult.put("alarmDupYn", "N");
				logger.error("Module for Duplication has Errors Please Check!!");
			}

		}
	}


	/**
	 * Stores one non-duplicate alarm. resultSeq is drawn from the DAO before anything is written,
	 * so tickets, mails, SMS history and detail rows all share it. Correlation results only get
	 * group, result and detail rows. Other types also run the filter and auto-report logic when
	 * the type is Alarm.
	 */
	private void insertDetection(Map<String, Object> ruleResult) {
		String detectType = (String) ruleResult.get("detectType");
		Long ruleId = (Long) ruleResult.get("ruleId");
		String ruleNm = (String) ruleResult.get("ruleNm");

		Long companySeq = (Long) ruleResult.get("companyId");

		if(detectType.equals("BlackIP")) {
			ruleNm = "BlackIP";
		} else if(detectType.equals("C&CIP")) {
			ruleNm = "C&CIP";
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date detectedStrDate = null;
		try {
			// The first ten characters of detectDttm are read as yyyy-MM-dd to give the group's
			// date. A parse failure leaves it null, and a shorter or null string throws out of
			// this method.
			detectedStrDate = formatter.parse(((String) ruleResult.get("detectDttm")).substring(0, 10));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The full detectDttm string becomes the detection timestamp; non-log detail rows also
		// receive it later.
		Timestamp tsDetectedDttm = convertStrDateToTimestamp((String) ruleResult.get("detectDttm"));

		Map<String, Object> ruleResultGroup = new HashMap<String, Object>();
		ruleResultGroup.put("detectedStrDate", detectedStrDate);
		ruleResultGroup.put("companyId", ruleResult.get("companyId"));
		ruleResultGroup.put("detectType", detectType);
		ruleResultGroup.put("ruleId", ruleId);
		ruleResultGroup.put("ruleNm", ruleNm);
		ruleResultGroup.put("agentIp", ruleResult.get("agentIp"));

		Map<String, Object> alarmResult = new HashMap<String, Object>();

		long resultSeq = alarmProcessDAO.selectAlarmResultSeq();
		alarmResult.put("tsDetectDttm", tsDetectedDttm);
		alarmResult.put("resultSeq", resultSeq);
		alarmResult.put("detectType", detectType);
		alarmResult.put("ruleId", ruleId);
		alarmResult.put("ruleNm", ruleNm);
		alarmResult.put("alarmDupYn", ruleResult.get("alarmDupYn"));
		alarmResult.put("kieServerId", ruleResult.get("kieServerId"));
		alarmResult.put("detectDttm", ruleResult.get("detectDttm"));

		if(!detectType.equals("Correlation")) {
			List<Map<String, Object>> results =(List<Map<String, Object>>) ruleResult.get("results");
			// The detail with the latest log time becomes the representative, and its
			// companyGroupId is used. If there is no such detail, the first detail is used and the
			// DAO looks up the group, so results must not be empty.
			int latestAlarmResultDetailIndex = findLatestAlarmRuleDetail(results);

			Map<String, Object> alarmResultDetail = null;
			Long companyGroupSeq = -1L;
			if(latestAlarmResultDetailIndex != -1) {
				alarmResultDetail =results.get(latestAlarmResultDetailIndex);
				companyGroupSeq = (Long) alarmResultDetail.get("companyGroupId");
			} else {
				alarmResultDetail =results.get(0);
				companyGroupSeq = alarmProcessDAO.selectCompanyGroupSeq(alarmResultDetail);
			}
			alarmResult.put("companyGroupId", companyGroupSeq);
			// Finds or creates the alarm group for this date, company, type, rule and agent, and
			// writes its sequence into alarmResult.
			selectAlarmGroupResultSeq(ruleResultGroup, alarmResult, companyGroupSeq);

			alarmResultDetail.put("resultSeq", resultSeq);

			alarmResult.put("faultDetectionYn", "N");
			alarmResultDetail.put("faultDetectionYn", "N");
			// Summary columns come from the representative detail, and count comes from the parsed
			// message. The log line casts count to Integer, which parseJson always stores.
			alarmResult.putAll(getSummaryInfo(alarmResultDetail));
			alarmResult.put("count",ruleResult.get("count"));
			logger.info("alarmResult : " + detectType + " - " + ruleNm + " count :" + Integer.toString((Integer) ruleResult.get("count")));
			logger.info("alarmResult : " + alarmResult.toString());
			
			QueryItem queryItem = null;
			try {
				// QueryItem is built from the summarised alarmResult, so the filters match on
				// summary fields; it must come after getSummaryInfo.
				queryItem = new QueryItem(alarmResult);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			logger.debug("Filter Query Item : " + queryItem.toString());

			boolean isAutoReport = false;
			boolean isViewFiltered = false;

			AlarmMailHistoryVO mailHistoryVO = new AlarmMailHistoryVO();

			//1. 침해위협 스트림 필터
			if (detectType.equals("Alarm")) {
				//티켓 생성
				long ticketSeq = createTicket(companySeq, resultSeq, "침해위협발송보고", "탐지내용");
				// The ticket sequence is 0 if the ticket API failed; it is stored on the result
				// and used in the mail title.
				alarmResult.put("ticketSeq", ticketSeq);

				// Outcomes: report and view filter both match → wrong detection with a
				// false-detect ticket. Report filter alone → nothing extra. No report match but on
				// the auto list → auto report. Neither of those but view filter matches → wrong
				// detection.
				if (this.reportFilter.contains(queryItem)) {
					logger.info("reportFilter applied!!" + queryItem.toString());
					if (this.viewFilter.contains(queryItem)) {
						logger.info("viewFilter applied!!" + queryItem.toString());
						alarmResult.put("filterYn", "Y");
						alarmResult.put("conductSection", this.WRONG_DETECT);
						alarmResult.put("conductHistoryYn", "Y");
						alarmResult.put("faultDetectionYn", "Y");
						alarmResultDetail.put("faultDetectionYn", "Y");
						// 오탐조치 티켓
						falseDetectTicket(companySeq, resultSeq, "침해위협발송보고", "탐지내용");
						isViewFiltered = true;
					} else {
						logger.debug("viewFilter NOOOOOOOOOOOOOOT applied!!" + queryItem.toString());
					}
				} else {
					//자동보고서 대상
					logger.debug("reportFilter NOOOOOOOOOOOOOOT applied!!" + queryItem.toString());
					// The auto list is keyed on detect type plus rule id, e.g. "Alarm" and 42 give
					// "Alarm42".
					if (this.autoReportList.contains(detectType + ruleId)) {
						logger.info("Filter autoReport applied!!" + queryItem.toString());
						isAutoReport = true;
						alarmResult.put("autoYn", "Y");
						alarmResult.put("reportYn", "Y");
						alarmResult.put("conductSection", this.RIGHT_DETECT);
						alarmResult.put("conductHistoryYn", "Y");
						
						// The mail data comes from the first row of selectEmailSendInfo. Any
						// exception while filling it is printed and processing goes on with
						// whatever fields were set.
						try
						{
							//자동조치메일 초기화
							HashMap<String, Object> mailParam = new HashMap<String, Object>();
							mailParam.put("companySeq", companySeq);
							mailParam.put("ruleId", ruleId);
							List<HashMap<String, Object>> mailInfoList = alarmProcessDAO.selectEmailSendInfo(mailParam);
							mailHistoryVO = new AlarmMailHistoryVO();
							mailHistoryVO.setAlarmResultSeq(resultSeq);
							mailHistoryVO.setAlarmResultSeqStr(Long.toString(resultSeq));
							mailHistoryVO.setReceiverEmail((String)mailInfoList.get(0).get("receiver_email"));
							mailHistoryVO.setSendTypeFlag(this.MAIL_SEND_TYPE);
							mailHistoryVO.setMailContent("이것은 자동 발송 메일입니다");
							mailHistoryVO.setMailTitle("자동보고서 발송 : " + (String)mailInfoList.get(0).get("rule_name") + " - " + Long.toString(ticketSeq));
							mailHistoryVO.setRegUserId(this.SYSTEM_USERID);
							mailHistoryVO.setSenderEmail(this.MAIL_SENDER);
							mailHistoryVO.setSendDate(new Date());

							mailHistoryVO.setStartDttm((String) ruleResult.get("detectDttm"));
							mailHistoryVO.setRuleNm((String)mailInfoList.get(0).get("rule_name"));
							mailHistoryVO.setRuleId(ruleId);
							mailHistoryVO.setSrcIp(String.valueOf(ruleResult.get("srcIp")));
							// In alarmResult, srcMac and destMac hold the port number as text when
							// a port exists (see getSummaryInfo), so the port setters get them
							// here.
							mailHistoryVO.setSrcPort((String) alarmResult.get("srcMac"));
							mailHistoryVO.setSrcCountry((String) alarmResult.get("srcCountry"));
							mailHistoryVO.setDescription((String)mailInfoList.get(0).get("description"));
							mailHistoryVO.setTakeActionDescription((String)mailInfoList.get(0).get("take_action_description"));
							mailHistoryVO.setTakeBActionDescription((String)mailInfoList.get(0).get("comment"));
							mailHistoryVO.setRawData((String) alarmResultDetail.get("rawData"));
							mailHistoryVO.setCompanyName((String)mailInfoList.get(0).get("company_name"));						
							mailHistoryVO.setCompanySeq(Long.toString(companySeq));
							mailHistoryVO.setLogDttm((String) ruleResult.get("detectDttm"));
							mailHistoryVO.setAgentIp((String) ruleResult.get("agentIp"));
							mailHistoryVO.setDestIp((String) alarmResultDetail.get("destIp"));
							mailHistoryVO.setDestPort((String) alarmResult.get("destMac"));
							mailHistoryVO.setAttackCode((String)mailInfoList.get(0).get("attack_code_name"));
							mailHistoryVO.setSeverityCode((String)mailInfoList.get(0).get("severity_code_name"));
							mailHistoryVO.setDetectType(BLOCK_CHARACTER.equals(alarmResultDetail.get("action"))? "차단" : "탐지");
							mailHistoryVO.setTicketSeq(Long.toString(ticketSeq));
							mailHistoryVO.setPayload((String) alarmResultDetail.get("rawData"));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						
						// When a report was already sent for this alarm, only a RIGHT_DETECT
						// conduct history row is written; no mail, file or SMS follows.
						if(alarmProcessDAO.selectReportSent(alarmResult) > 0){
							logger.info("Filter  autoReport has already sent!!" + queryItem.toString());
							this.insertConductHistory(resultSeq, this.RIGHT_DETECT, this.SYSTEM_USERID);
						} else{
							try
							{
								// 특정 고객사는 메일을 발송하지 않고 파일로 남깁니다.
								if(companySeq == 1002961L) {
									logger.info("### Mail MSG :: 고객사A");
									// Writes the mail fields to ./mailData/<resultSeq>.mail,
									// relative to the working directory, instead of sending. The
									// directory must already exist, or the exception jumps to the
									// outer catch and SMS is skipped. This branch writes no
									// conduct or mail history.
									File mailDirPath = new File("./mailData");
									File mailResultSeq = new File(mailDirPath , resultSeq + ".mail");
									
									// 값이 없는 항목은 빈 값으로 남김 (Properties 는 null 을 받지 않음)
									Properties pr = new Properties() {
										@Override
										public synchronized Object put(Object key, Object value) {
											return super.put(key, value == null ? "" : value);
										}
									};
									pr.put("resultSeq", mailHistoryVO.getAlarmResultSeqStr());
									pr.put("fromEmail", MAIL_SENDER);
									pr.put("toEmail", mailHistoryVO.getReceiverEmail());
									pr.put("subject", "[SECUDIUM][" + mailHistoryVO.getCompanyName() + "]" + mailHistoryVO.getRuleNm() + "-" + mailHistoryVO.getTicketSeq());
									pr.put("conductSection", this.RIGHT_DETECT);
									pr.put("regUserId", this.SYSTEM_USERID);
									pr.put("ruleNm", mailHistoryVO.getRuleNm());
									pr.put("sendTypeFlag", mailHistoryVO.getSendTypeFlag());
									pr.put("mailContent", mailHistoryVO.getMailContent());
									pr.put("mailTitle", mailHistoryVO.getMailTitle());
									pr.put("companyName", mailHistoryVO.getCompanyName());
									pr.put("ticketSeq", mailHistoryVO.getTicketSeq());
									pr.put("attackCode", mailHistoryVO.getAttackCode());
									pr.put("severityCode", mailHistoryVO.getSeverityCode());
									pr.put("logDttm", mailHistoryVO.getLogDttm());
									pr.put("startDttm", mailHistoryVO.getStartDttm());
									pr.put("agentIp", mailHistoryVO.getAgentIp());
									pr.put("detectType", mailHistoryVO.getDetectType());
									pr.put("srcIp", mailHistoryVO.getSrcIp());
									pr.put("srcCountry", mailHistoryVO.getSrcCountry());
									pr.put("destIp", mailHistoryVO.getDestIp());
									pr.put("destPort", mailHistoryVO.getDestPort());				
									pr.put("description", mailHistoryVO.getDescription());
									pr.put("rawData", mailHistoryVO.getRawData());
									
									
									pr.put("payload", mailHistoryVO.getPayload());
									pr.put("takeActionDescription", mailHistoryVO.getTakeActionDescription());
									pr.put("takeBActionDescription", mailHistoryVO.getTakeBActionDescription());
									
									
									pr.put("string", alarmResultDetail.get("string"));
									
									logger.info("### Mail MSG :: " + mailResultSeq.getAbsolutePath());
									// try-with-resources closes the stream even if storeToXML
									// fails; the XML is written in UTF-8.
									try (FileOutputStream mailOut = new FileOutputStream(mailResultSeq)) {
										pr.storeToXML(mailOut , "", "UTF-8");
									}
								}
								else
								{
									//메일 발송하면서 히스토리 저장					
									emailSender.sendTempletEmail(
											new EmailVO(
													MAIL_SENDER, 
													mailHistoryVO.getReceiverEmail(), 
													MAIL_SENDER, 
													null,
													EmailSender.EmailTemplate.ISD_REPORT,
													"[SECUDIUM][" + mailHistoryVO.getCompanyName() + "]" + mailHistoryVO.getRuleNm() + "-" + mailHistoryVO.getTicketSeq(), 
													BeanUtils.describe(mailHistoryVO)
											)
											);
									// History rows are written only after the template send
									// returns. A failing send skips both, and the SMS step too.
									this.insertConductHistory(resultSeq, this.RIGHT_DETECT, this.SYSTEM_USERID);
									this.insertMailHistory(resultSeq,mailHistoryVO.getReceiverEmail(),mailHistoryVO.getSendTypeFlag(),mailHistoryVO.getMailContent(),mailHistoryVO.getMailTitle(),mailHistoryVO.getRegUserId());
								}


								//SMS 발송
								String sendMessage = "에이비씨보안 침해대응센터입니다. 침해위협보고서발송.";
								// Default SMS text and sender number used for every company except
								// the one handled below.
								String senderPhone = "02-0000-0000";
								// For this company the text is rebuilt from the trimmed rule name,
								// the blocked/detected word, the rule's code from rule_seve, and
								// the agent IP.
								if(companySeq == 1002238L) {
									logger.info("### SMS MSG :: 고객사B");
									String action = "";
									if(BLOCK_CHARACTER.equals(alarmResultDetail.get("action"))) {
										action = "차단";
									} else {
										action = "탐지";
									}

									//           		ruleId 에 해당되는 code 추출
									String ruleNm_2 = sub_rule_name(ruleNm);
									// An empty string is used when the rule id has no entry in the
									// loaded code table.
									String severity_code = get_code_info(""+ruleId);

									sendMessage = String.format("[에이비씨보안]%s %s %s %s", ruleNm_2, action, severity_code, ruleResult.get("agentIp"));
									logger.info("### SMS MSG :: " + sendMessage);
								}


								// The company whose mail goes to a file gets no SMS. Others get
								// one SMS per contact that has a mobile number, each followed by
								// an SMS history insert. A failing send leaves the loop, so later
								// contacts are skipped.
								if(companySeq != 1002961L) {
									logger.debug("SMS Sender: contact point search for companySeq : "+companySeq);

									List<HashMap<String, String>> alarmReportSms = alarmProcessDAO.selectReportSmsReceiverList(String.valueOf(companySeq));
									for (Map<String, String> data : alarmReportSms) {
										if(data != null && data.get("receivermobile") != null) {
											logger.debug("SMS Sender : Msg Send prepare " + data.get("receivermobile") + ", "+ data.get("receivername")+","+resultSeq);
											AlarmSmsHistoryVO smsVO = new AlarmSmsHistoryVO();
											smsVO.setSendMessage(sendMessage);
											smsVO.setSenderPhone(senderPhone);
											smsVO.setAlarmResultSeq(resultSeq);
											smsVO.setReceiverMobile(data.get("receivermobile"));
											smsVO.setReceiverName(data.get("receivername"));
											smsVO.setRegUserId(SYSTEM_USERID);
											
											logger.debug("SMS Sender : send sms!");
											smsSender.sendSMS(data.get("receivermobile"), sendMessage);
											logger.info("SMS Sender : sms sending for auto report succeeded!! ");
											alarmProcessDAO.insertSms(smsVO);
											logger.debug("SMS Sender : insert seccess sms!");
											
										} else {
											logger.info("SMS Sender: companySeq : "+companySeq+"  data is null or data.get(\"receivermobile\") is null !!!!!!!");
										}
									}
								} else {
									logger.debug("SMS Sender : skip for companySeq : "+companySeq);
								}
							}
							catch(Exception e)
							{
								logger.error("Auto report : " + e.getMessage());
								e.printStackTrace();
							}
							logger.debug("Filter  autoReport is going to send !" + queryItem.toString());
						}
						
						// 보고서 티켓
						sendReportTicket(companySeq, resultSeq, "침해위협발송보고", "탐지내용");

					} else {
						logger.debug(" Filter  autoReport NOOOOOOOOOOOOOOOOOOOT applied!!" + queryItem.toString());
						//2. 조기경보 steam filter
						if (this.viewFilter.contains(queryItem)) {
							logger.info("viewFilter applied!!");
							alarmResult.put("filterYn", "Y");
							alarmResult.put("conductSection", this.WRONG_DETECT);
							alarmResult.put("conductHistoryYn", "Y");
							alarmResult.put("faultDetectionYn", "Y");
							alarmResultDetail.put("faultDetectionYn", "Y");
							// 오탐조치 티켓
							falseDetectTicket(companySeq, resultSeq, "침해위협발송보고", "탐지내용");
							isViewFiltered = true;
						} else {
							logger.debug("viewFilter NOOOOOOOOOOOOOOOOOOT applied!!" + queryItem.toString());
						}
					}
				}
			}
			// The result row is inserted after the filter decision so its flags are saved.
			// Wrong-detection conduct history follows the insert, and detail rows come last with
			// the same resultSeq.
			alarmProcessDAO.insertAlarmResult(alarmResult);
			if(isViewFiltered) {
				this.insertConductHistory(resultSeq, this.WRONG_DETECT, this.SYSTEM_USERID);
			}
			insertAlarmResultDetail(tsDetectedDttm, resultSeq, results, companyGroupSeq);
		} else {
			// Correlation results skip tickets, filters, mail and SMS; the representative detail
			// and company group are chosen as in the other branch.
			List<Map<String, Object>> results = (List<Map<String, Object>>) ruleResult.get("results");

			alarmProcessDAO.selectAlarmGroupResultSeq(ruleResultGroup);
			Long companyGroupSeq = -1L;

			int latestAlarmResultDetailIndex = findLatestAlarmRuleDetail(results);
			Map<String, Object> alarmResultDetail = null;
			if(latestAlarmResultDetailIndex != -1) {
				alarmResultDetail =results.get(latestAlarmResultDetailIndex);
				companyGroupSeq = (Long) alarmResultDetail.get("companyGroupId");
			} else {
				alarmResultDetail =results.get(0);
				companyGroupSeq = alarmProcessDAO.selectCompanyGroupSeq(results.get(0));
			}			
			logger.debug("NOH CompanyGroupID : "+Long.toString(companyGroupSeq));
			alarmResult.put("companyGroupId", companyGroupSeq);
			selectAlarmGroupResultSeq(ruleResultGroup, alarmResultDetail, companyGroupSeq);

			alarmResult.put("faultDetectionYn", "N");
			alarmResultDetail.put("faultDetectionYn", "N");

			if(latestAlarmResultDetailIndex != -1){
				alarmResult.putAll(getSummaryInfo(results.get(latestAlarmResultDetailIndex)));
			} else{
				alarmResult.putAll(getSummaryInfo(results.get(0)));
			}

			logger.info("alarmResult : " + detectType + " - " + ruleNm);
			logger.debug("alarmResult : " + alarmResult);
			long ticketSeq = 100000523L;
			alarmResult.put("ticketSeq", ticketSeq);
			alarmProcessDAO.insertAlarmResult(alarmResult);
			insertAlarmResultDetail(tsDetectedDttm, resultSeq, results, companyGroupSeq);

		}
	}

	/**
	 * Synchronized with check_seve_code so a lookup never runs mid-reload; an unknown rule id
	 * gives an empty string.
	 */
	private synchronized String get_code_info(String rule_id) {
		String result = "";
		result = m_hm_serve_code.get(rule_id);
		if(result ==null)
			result="";
		return result;
	}

	/**
	 * Drops the first three space-separated words and keeps the rest, each followed by a space.
	 * For example "A B C Port Scan" gives "Port Scan ". Names of three words or fewer are returned
	 * unchanged.
	 */
	private String sub_rule_name(String OrgName) {
		String result = "";
		String[] tmp_spl = OrgName.split(" ");
		if(tmp_spl.length > 3) {
			for(int i=3;i<tmp_spl.length;i++) {
				result += tmp_spl[i] + " ";
			}
		}else {
			result = OrgName;
		}
		return result;
	}

	/**
	 * Returns the index of the ISAPLog detail with the latest logDttm, or -1 if none has one. The
	 * start value is the epoch instant, so any later log time replaces it. A strict comparison
	 * means ties keep the earlier index, and details of other data types are ignored.
	 */
	private int findLatestAlarmRuleDetail(List<Map<String, Object>> results) {
		Timestamp maxLogDttm = convertStrDateToTimestamp("1970-01-01 00:00:00 KST");
		int latestAlarmResultDetailIndex = -1;
		for(int i = 0;i < results.size(); i++) {
			Map<String, Object> alarmResultDetail = results.get(i);
			String dataType = (String) alarmResultDetail.get("dataType");
			if(dataType.equals("ISAPLog")) {
				String strLogDttm = (String) alarmResultDetail.get("logDttm");
				if(strLogDttm != null) {
					Timestamp logDttm = convertStrDateToTimestamp(strLogDttm);
					if(logDttm.compareTo(maxLogDttm) > 0) {
						maxLogDttm = logDttm;
						latestAlarmResultDetailIndex = i;
					}
				}
				logger.debug("NOH Index :"+Integer.toString(latestAlarmResultDetailIndex) );
			}
		}
		return latestAlarmResultDetailIndex;
	}

	/**
	 * Alarm Group을 조회하고, 없으면 생성
	 * @param ruleResultGroup
	 * @param alarmResult
	 * @param companyGroupSeq
	 * @return
	 */
	private Long selectAlarmGroupResultSeq(Map<String, Object> ruleResultGroup, Map<String, Object>alarmResult, Long companyGroupSeq) {
		// Looks the group up first. If it is absent, the group is inserted with its company group
		// and read back. An insert failure is treated as the row already existing, e.g. inserted
		// by another async call, so the second select finds it. The sequence is written into the
		// map passed as alarmResult.
		Long alarmGroupResultSeq = alarmProcessDAO.selectAlarmGroupResultSeq(ruleResultGroup);
		if(alarmGroupResultSeq == null) {
			logger.debug("NOH isExists??");
			ruleResultGroup.put("companyGroupId", companyGroupSeq);

			try {
				alarmProcessDAO.insertAlarmGroupResult(ruleResultGroup);
			}catch(Exception e) {
				logger.info("AlarmGroupResult Existed !!!!!");
			}
			alarmGroupResultSeq = alarmProcessDAO.selectAlarmGroupResultSeq(ruleResultGroup);
		}
		alarmResult.put("alarmGroupResultSeq",alarmGroupResultSeq);
		logger.debug("NOH Alarm_result_group_seq : "+Long.toString(alarmGroupResultSeq));
		return alarmGroupResultSeq;
	}

	/**
	 * Non-ISAPLog details take the company group and the detection timestamp as their log time,
	 * while ISAPLog details keep their own. Every detail gets resultSeq and is inserted one at a
	 * time.
	 */
	private void insertAlarmResultDetail(Timestamp tsDetectedDttm, long resultSeq, List<Map<String, Object>> results, Long companyGroupSeq) {
		for(Map<String, Object> ruleResultDetail : results){
			String dataType = (String) ruleResultDetail.get("dataType");
			if(!dataType.equals("ISAPLog")) {
				ruleResultDetail.put("companyGroupId", companyGroupSeq);
				ruleResultDetail.put("tsLogDttm", tsDetectedDttm);
			}

			ruleResultDetail.put("resultSeq", resultSeq);
			alarmProcessDAO.insertAlarmResultDetail(ruleResultDetail);
		}
	}

	/**
	 * Opens a ticket with fixed request codes and assignment section, then reads back its
	 * sequence. Returns 0 if punch or the lookup throws. Only this variant also sets the current
	 * event member.
	 */
	private long createTicket(Long companySeq, Long resultSeq, String subjectName, String description) {
		// 티켓 생성
		TicketAPIDTO param = new TicketAPIDTO();
		param.setRequest1Code("MT5");
		param.setRequest2Code("MT5UM1");
		param.setRequest3Code("MT5UM1UM2");
		param.setTaskPkSeq(resultSeq);
		param.setCompanySeq(companySeq);
		param.setAssignSection("TI");
		param.setSubjectName(subjectName);
		param.setDescription(description);
		param.setRegUserId(SYSTEM_USERID);
		param.setModUserId(SYSTEM_USERID);
		param.setCurrentEventMemberId(SYSTEM_USERID);
		long ticketSeq = 0;
		try {
			ticketApiService.punch(param);
			ticketSeq = ticketApiService.getTicketSeq(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return ticketSeq;
	}

	/**
	 * Same request as createTicket but marked with choice value "report"; the caller ignores the
	 * returned sequence.
	 */
	private long sendReportTicket(Long companySeq, Long resultSeq, String subjectName, String description) {
		// 보고서 티켓
		TicketAPIDTO param = new TicketAPIDTO();
		param.setRequest1Code("MT5");
		param.setRequest2Code("MT5UM1");
		param.setRequest3Code("MT5UM1UM2");
		param.setTaskPkSeq(resultSeq);
		param.setCompanySeq(companySeq);
		param.setAssignSection("TI");
		param.setChoiceValue("report");
		param.setSubjectName(subjectName);
		param.setDescription(description);
		param.setRegUserId(SYSTEM_USERID);
		param.setModUserId(SYSTEM_USERID);
		long ticketSeq = 0;
		try {
			ticketApiService.punch(param);
			ticketSeq = ticketApiService.getTicketSeq(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return ticketSeq;
	}

	/**
	 * Same request as createTicket but with choice value "WD", matching WRONG_DETECT.
	 */
	private long falseDetectTicket(Long companySeq, Long resultSeq, String subjectName, String description) {
		// 오탐 조치 티켓
		TicketAPIDTO param = new TicketAPIDTO();
		param.setRequest1Code("MT5");
		param.setRequest2Code("MT5UM1");
		param.setRequest3Code("MT5UM1UM2");
		param.setTaskPkSeq(resultSeq);
		param.setCompanySeq(companySeq);
		param.setAssignSection("TI");
		param.setChoiceValue("WD");
		param.setSubjectName(subjectName);
		param.setDescription(description);
		param.setRegUserId(SYSTEM_USERID);
		param.setModUserId(SYSTEM_USERID);
		long ticketSeq = 0;
		try {
			ticketApiService.punch(param);
			ticketSeq = ticketApiService.getTicketSeq(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return ticketSeq;
	}

	/**
	 * Copies the summary columns from one detail map. srcMac and destMac take the port as text
	 * when a port is present, e.g. srcPort 443 gives srcMac "443"; otherwise the MAC value is
	 * kept. The int cast relies on parseJson storing ports only as Integer.
	 */
	private Map<String, Object> getSummaryInfo(Map<String, Object> ruleResultDetail){
		Map<String, Object> rtnMap = new HashMap<String,Object>();

		rtnMap.put("tsLogDttm", ruleResultDetail.get("tsLogDttm"));
		rtnMap.put("tsSparkDttm", ruleResultDetail.get("tsSparkDttm"));
		rtnMap.put("companyId", ruleResultDetail.get("companyId"));
		rtnMap.put("eventNm", ruleResultDetail.get("eventNm"));
		rtnMap.put("signature", ruleResultDetail.get("signature"));
		rtnMap.put("deviceType",ruleResultDetail.get("deviceType"));
		rtnMap.put("vendor",ruleResultDetail.get("vendor"));
		rtnMap.put("agentIp", ruleResultDetail.get("agentIp"));
		rtnMap.put("srcIp", ruleResultDetail.get("srcIp"));
		rtnMap.put("srcCountry", ruleResultDetail.get("srcCountry"));
		rtnMap.put("srcPort",ruleResultDetail.get("srcPort"));
		rtnMap.put("srcMac",ruleResultDetail.get("srcPort")!=null?Integer.toString((int) ruleResultDetail.get("srcPort")):ruleResultDetail.get("srcMac"));
		rtnMap.put("destIp", ruleResultDetail.get("destIp"));
		rtnMap.put("destCountry",ruleResultDetail.get("destCountry"));
		rtnMap.put("destPort", ruleResultDetail.get("destPort"));
		rtnMap.put("destMac",ruleResultDetail.get("destPort")!=null?Integer.toString((int) ruleResultDetail.get("destPort")):ruleResultDetail.get("destMac"));
		rtnMap.put("tsStartDttm", ruleResultDetail.get("tsStartDttm"));
		rtnMap.put("tsEndDttm", ruleResultDetail.get("tsEndDttm"));
		rtnMap.put("faultDetectionYn", ruleResultDetail.get("faultDetectionYn"));
		return rtnMap;
	}

	/**
	 * Writes one conduct-history row for an alarm result, with an empty memo and empty file names.
	 */
	private void insertConductHistory(long resultSeq, String conductSection, String regUserId) {
		Map<String, Object> conductHistory = new HashMap<String, Object>();
		conductHistory.put("alarmResultSeq", resultSeq);
		conductHistory.put("decideMemo", "");
		conductHistory.put("conductSection",conductSection);
		conductHistory.put("fileName", "");
		conductHistory.put("serverFileName", "");
		conductHistory.put("regUserId", regUserId);

		alarmProcessDAO.insertConductHistory(conductHistory);
	}

	/**
	 * Writes one mail-history row stamped with the current time as its send date.
	 */
	private void insertMailHistory(long resultSeq, String receiverEmail, String sendTypeFlag, String mailContent, String mailTitle,  String regUserId) {
		Map<String, Object> mailHistory = new HashMap<String, Object>();
		mailHistory.put("alarmResultSeq", resultSeq);
		mailHistory.put("receiverEmail", receiverEmail);
		mailHistory.put("sendTypeFlag",sendTypeFlag);
		mailHistory.put("mailContent", mailContent);
		mailHistory.put("mailTitle", mailTitle);
		mailHistory.put("regUserId", regUserId);
		mailHistory.put("sendDate", new Date());

		alarmProcessDAO.insertMailHistory(mailHistory);
	}

}
