/*
 * Fills Elasticsearch query templates for alarm results by replacing #ES#-delimited placeholders
 * with partition index names and field values, then stores the finished text under "esQuery" in
 * each result map. bindIndexId runs first and resolves the index markers through AlarmProcessDAO;
 * getBindKeys then collects the remaining marker names, and bind substitutes each one. Both public
 * entry points catch every RuntimeException and only log it, and they leave esQuery unset whenever
 * any #ES# text survives binding.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElasticSearchHelper {
	@Autowired
	private AlarmProcessDAO alarmProcessDAO;
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final String esBindKeyword = "#ES#";

	public void detectBind(Long ruleId, String esQuery, Map<String, Object> alarmResultDetail) {
		try {
			final Long companyId = (Long) alarmResultDetail.get("companyId");
			final Long companyGroupId = (Long) alarmResultDetail.get("companyGroupId");
			String bindQuery = this.bind(companyId, companyGroupId, esQuery, alarmResultDetail, null);

			if (bindQuery.contains(esBindKeyword)) {
				logger.warn("ElasticSearch Query bind error(Alarm) : {}, ruleId : {}, data: {}", bindQuery, ruleId,
						alarmResultDetail);
			} else {
				alarmResultDetail.put("esQuery", bindQuery);
			}

		} catch (RuntimeException re) {
			logger.error(re.getMessage(), re);
		}
	}

	/**
	 * Splits the combined template on #ES#Split#ES# and binds piece i against results.get(i),
	 * taking both company ids from the first result. A size mismatch is only logged. If there are
	 * more pieces than results, get throws and the catch logs it, while results bound before that
	 * point keep their esQuery.
	 */
	public void correlationBind(Long ruleId, String esQuerys, List<Map<String, Object>> results) {
		try {
			String[] splitQuery = esQuerys.split("#ES#Split#ES#");

			if (splitQuery.length != results.size()) {
				logger.warn("correlation bind size error - esQuerys : {}, results : {} ", splitQuery.length,
						results.size());
			}

			final Long companyId = (Long) results.get(0).get("companyId");
			final Long companyGroupId = (Long) results.get(0).get("companyGroupId");

			for (int i = 0; i < splitQuery.length; i++) {
				final Map<String, Object> alarmResultDetail = results.get(i);
				final String bindQuery = this.bind(companyId, companyGroupId, splitQuery[i], alarmResultDetail,
						results);

				if (bindQuery.contains(esBindKeyword)) {
					logger.warn("ElasticSearch Query bind error(Correlation) : {}, ruleId : {}, data: {}", bindQuery,
							ruleId, alarmResultDetail);
				} else {
					alarmResultDetail.put("esQuery", bindQuery);
				}
			}
		} catch (RuntimeException re) {
			logger.error(re.getMessage(), re);
		}
	}

	private String bind(Long companyId, Long companyGroupId, String esQuery, Map<String, Object> alarmResultDetail,
			List<Map<String, Object>> results) {
		String bindQuery = this.bindIndexId(esQuery, companyId, companyGroupId);
		final List<String> keyList = this.getBindKeys(bindQuery);

		for (String key : keyList) {
			String realKey = null;
			int resultIndex = -1;
			Object obj = null;
			String searchKey = null;

			// A plain key reads the current result map; a dotted key such as "1.srcIp" reads srcIp
			// from results.get(1). In detectBind, results is null, so a dotted key throws and ends
			// binding for that call.
			if (!key.contains(".")) {
				realKey = key;
				searchKey = esBindKeyword + key + esBindKeyword;
				obj = alarmResultDetail.get(realKey);
			} else {
				searchKey = esBindKeyword + key + esBindKeyword;
				final String[] splitKeys = key.split("\\.");
				realKey = splitKeys[1];
				resultIndex = Integer.parseInt(splitKeys[0]);
				obj = results.get(resultIndex).get(realKey);
			}

			if (obj != null) {
				if (obj instanceof String) {
					// escape the value so it stays a single JSON string literal
					final String escaped = ((String) obj).replace("\\", "\\\\").replace("\"", "\\\"");
					bindQuery = bindQuery.replace(searchKey, "\"" + escaped + "\"");
				} else if (obj instanceof Integer) {
					// Integers are inserted bare, so #ES#port#ES# with 443 becomes 443. Any other
					// type, including Long, is logged and its marker left in place, which later
					// stops the query from being stored.
					bindQuery = bindQuery.replaceAll(searchKey, Integer.toString((Integer) obj));
				} else {
					logger.warn("지원하지 않는 데이터 타입입니다. {}-{}", realKey, obj);
				}
			} else {
				logger.warn("bind data is null - {}", realKey);
			}

		}
		return bindQuery;
	}

	// TODO companyGroupId, companyId 없는 경우 파티션id 못찾음.
	private String bindIndexId(String esQuery, Long companyId, Long companyGroupId) {
		// A group id takes priority: if it is set and the template has the group marker, every
		// index id for the group is joined, so ids 3 and 7 give "rawlog_p3,rawlog_p7". Otherwise
		// the single company index is used. If neither applies, the query is returned unchanged
		// with a warning.
		String rtnVal = null;
		StringBuilder indexId = new StringBuilder();
		final String companyGroupIdIndex = esBindKeyword + "companyGroupIdIndex" + esBindKeyword;
		final String companyIdIndex = esBindKeyword + "companyIdIndex" + esBindKeyword;

		if (companyGroupId != null && esQuery.contains(companyGroupIdIndex)) {
			final List<Integer> groupIds = alarmProcessDAO.selectElasticSearchCompanyGroupIndexId(companyGroupId);
			for (Integer id : groupIds) {
				if (indexId.length() != 0) {
					indexId.append(",");
				}
				indexId.append("rawlog_p" + id.intValue());
			}

			rtnVal = esQuery.replaceAll(companyGroupIdIndex, indexId.toString());
		} else if (companyId != null && esQuery.contains(companyIdIndex)) {

			indexId.append("rawlog_p" + alarmProcessDAO.selectElasticSearchCompanyIndexId(companyId));

			rtnVal = esQuery.replaceAll(companyIdIndex, indexId.toString());
		} else {
			logger.warn("ElasticSearch partition binding error : companyId={}, companyGroupId={}, {}", companyId,
					companyGroupId, esQuery);
			rtnVal = esQuery;
		}
		return rtnVal;
	}

	/**
	 * Pairs successive #ES# markers into open and close, so "a #ES#srcIp#ES# b" yields [srcIp]. An
	 * odd marker count leaves the last marker unpaired; it is dropped from the list and only
	 * logged.
	 */
	private List<String> getBindKeys(String esQuery) {
		List<String> keyList = new ArrayList<>();
		int idx = -1;
		boolean isStart = true;
		int startIdx = 0;
		while (true) {
			idx = esQuery.indexOf(esBindKeyword, idx + 1);
			if (idx > -1) {
				if (isStart) {
					isStart = false;
					startIdx = idx;
				} else {
					isStart = true;
					keyList.add(esQuery.substring(startIdx + esBindKeyword.length(), idx));
				}
			} else {
				break;
			}
		}

		if (!isStart) {
			logger.warn("ElasticSearch Query idx error : {}", esQuery);
		}

		return keyList;
	}
}
