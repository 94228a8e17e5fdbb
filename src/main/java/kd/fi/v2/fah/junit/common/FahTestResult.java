/*
 * Collects unit-test descriptions in a static author → module name → descriptions map and prints
 * per-author and per-module counts to standard output. putUnitTest records entries, and
 * printStatistic reports everything recorded so far, in HashMap iteration order.
 */
package kd.fi.v2.fah.junit.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印FAH 模块的JUnit单元测试统计结果
 */
public class FahTestResult {

    /**
     * Nothing removes entries, so repeated prints show cumulative totals.
     */
    private static final Map<String, Map<String, List<String>>> authorStatistic = new HashMap<>(16);

    public static void putUnitTest(String author, FahTestModule module, String description) {
        Map<String, List<String>> moduleMap = authorStatistic.computeIfAbsent(author, k -> new HashMap<>(32));
        List<String> descriptions = moduleMap.computeIfAbsent(module.getName(), k -> new ArrayList<>(32));
        // Duplicate descriptions are kept and each one is counted.
        descriptions.add(description);
    }

    public static void printStatistic() {

        Map<String, Map<String, Integer>> authorModuleData = new HashMap<>(authorStatistic.size());
        Map<String, Integer> authorData = new HashMap<>(authorStatistic.size());
        Map<String, Integer> moduleData = new HashMap<>(authorStatistic.size());

        //统计数据
        authorStatistic.forEach((author, moduleMap) -> moduleMap.forEach((module, descriptions) -> {
            int size = descriptions.size();
            Integer mNum = moduleData.computeIfAbsent(module, m -> 0);
            Integer aNum = authorData.computeIfAbsent(author, a -> 0);
            moduleData.put(module, mNum + size);
            authorData.put(author, aNum + size);
            Integer amNum = authorModuleData.computeIfAbsent(author, a -> new HashMap<>(16)).computeIfAbsent(module, m -> 0);
            authorModuleData.get(author).put(module, amNum + size);
        }));

        //打印报表
        authorModuleData.forEach((author, mData) -> printAuthorData(author, mData, authorData.get(author)));
        System.out.println();
        moduleData.forEach(FahTestResult::printModuleData);
        System.out.println();
    }

    private static void printAuthorData(String author, Map<String, Integer> amData, int total) {
        System.out.printf("author: %1$s, finished unit test count: %2$s. detail: \n", author, total);
        amData.forEach((module, num) -> {
            System.out.printf("%1$s unit test count: %2$s\n", module, num);
        });
    }

    private static void printModuleData(String module, int total) {
        System.out.printf("module: %1$s, unit test count: %2$s.\n", module, total);
    }
}
