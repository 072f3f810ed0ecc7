/*
 * Thin MyBatis data-access layer over the alarm_process mapper namespace: each method passes its
 * map, id or VO to one mapped statement and returns the single row, the list or the affected-row
 * count. Most insert methods log the parameter map at warn level on a RuntimeException and then
 * rethrow it. The caller still sees the failure, while the log keeps the data that was rejected.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.vellevel.isap.drools.alarm.biz.dto.AlarmSmsHistoryVO;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AlarmProcessDAO {

	@Autowired
	private SqlSession sqlSession;
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	public String selectFaultDetection(Map<String, Object> pMap) {
		return sqlSession.selectOne("alarm_process.selectFaultDetection", pMap);
	}

	public Long selectCompanyGroupSeq(Map<String, Object> pMap) {
		return sqlSession.selectOne("alarm_process.selectcompanyGroupSeq", pMap);
	}

	public Long selectAlarmGroupResultSeq(Map<String, Object> pMap) {
		return sqlSession.selectOne("alarm_process.selectAlarmGroupResultSeq", pMap);
	}

	/**
	 * Returns a primitive long, so a null result from the sequence query is unboxed and throws a
	 * NullPointerException instead of returning a value.
	 */
	public long selectAlarmResultSeq() {
		return sqlSession.selectOne("alarm_process.selectAlarmResultSeq");
	}

	public int insertAlarmGroupResult(Map<String, Object> pMap) {
		try {
			return sqlSession.insert("alarm_process.insertAlarmGroupResult", pMap);
		} catch (RuntimeException re) {
			logger.warn("alarm_process.insertAlarmGroupResult : {}", pMap);
			throw re;
		}
	}

	/**
	 * The int return type unboxes the single result; a query that finds no row yields null and
	 * fails with a NullPointerException.
	 */
	public int selectReportSent(Map<String, Object> pMap) {
		return sqlSession.selectOne("alarm_process.selectReportSent", pMap);
	}

	public int insertAlarmResult(Map<String, Object> pMap) {
		try {
			return sqlSession.insert("alarm_process.insertAlarmResult", pMap);
		} catch (RuntimeException re) {
			logger.warn("alarm_process.insertAlarmResult : {}", pMap);
			throw re;
		}
	}

	public int insertConductHistory(Map<String, Object> pMap) {
		try {
			return sqlSession.insert("alarm_process.insertConduct", pMap);
		} catch (RuntimeException re) {
			logger.warn("alarm_process.insertConduct : {}", pMap);
			throw re;
		}

	}

	public int insertMailHistory(Map<String, Object> pMap) {
		try {
			return sqlSession.insert("alarm_process.insertMail", pMap);
		} catch (RuntimeException re) {
			logger.warn("alarm_process.insertMail : {}", pMap);
			throw re;
		}
	}

	public String selectElasticSearchQuery(Long ruleId) {
		return sqlSession.selectOne("alarm_process.selectElasticSearchQuery", ruleId);
	}

	public String selectCorrelationRuleElasticSearchQuery(Long ruleId) {
		return sqlSession.selectOne("alarm_process.selectCorrelationRuleElasticSearchQuery", ruleId);
	}

	/**
	 * Takes a primitive long, so a null company id cannot reach the query; a missing row comes
	 * back as a null Integer.
	 */
	public Integer selectElasticSearchCompanyIndexId(long companyId) {
		return sqlSession.selectOne("alarm_process.selectElasticSearchCompanyIndexId", companyId);
	}

	public List<Integer> selectElasticSearchCompanyGroupIndexId(long companyGroupId) {
		return sqlSession.selectList("alarm_process.selectElasticSearchCompanyGroupIndexId", companyGroupId);
	}

	/**
	 * Edits the caller's map in place: each escaped CDATA terminator "]]&gt;" in payload is turned
	 * back into "]]>" before the insert, so "x]]&gt;y" becomes "x]]>y". A null payload is left
	 * alone, and the warn log on failure shows the map after this rewrite.
	 */
	public int insertAlarmResultDetail(Map<String, Object> pMap) {
		try {
			final String payload = (String) pMap.get("payload");
			if (payload != null) {
				pMap.put("payload", payload.replaceAll("]]&gt;", "]]>"));
			}
			return sqlSession.insert("alarm_process.insertAlarmResultDetail", pMap);
		} catch (RuntimeException re) {
			logger.warn("alarm_process.insertAlarmResultDetail : {}", pMap);
			re.printStackTrace();
			throw re;
		}
	}

	public List<HashMap<String, Object>> selectSuppression() {
		return sqlSession.selectList("alarm_process.selectSuppression");
	}

	public List<String> selectAutoReportRules() {
		return sqlSession.selectList("alarm_process.selectAutoReportRules");
	}

	public List<HashMap<String, Object>> selectViewFilter() {
		return sqlSession.selectList("alarm_process.selectViewFilter");
	}

	public List<HashMap<String, Object>> selectReportFilter() {
		return sqlSession.selectList("alarm_process.selectReportFilter");
	}

	public List<HashMap<String, Object>> selectEmailSendInfo(Map<String, Object> pMap) {
		return sqlSession.selectList("alarm_process.selectEmailSendInfo", pMap);
	}

	public List<HashMap<String, String>> selectReportSmsReceiverList(String companySeq) {
		return sqlSession.selectList("alarm_process.selectReportSmsReceiverList", companySeq);
	}

	/**
	 * Unlike the other inserts, a failure here propagates without a warn log of its parameters.
	 */
	public int insertSms(AlarmSmsHistoryVO smsVO) {
		return sqlSession.insert("alarm_process.insertSms", smsVO);
	}

}
