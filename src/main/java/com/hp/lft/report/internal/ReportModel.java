package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.report.Status;

import java.util.Map;

public interface ReportModel {

    /**
     * The root node
     * @return the report root
     */
    RunUnitNode getRootNode();

    /**
     * The current node in execution
     * @return current node
     */
    RunUnitNodeBase getCurrentNode();

    /**
     * environment information
     * @return environmentInfo
     */
    Map<String, String> getEnvironmentInfo();

    /**
     * General information
     * @return General information
     */
    Map<String, String> getGeneralInfo();

    /**
     * Tested application information
     * @return TestedApplication
     */
    Map<String, String> getTestedApplication();

    /**
     * Indicates if there is failure in current test
     * @return boolean isCurrentTestFailed
     */
    boolean isCurrentTestFailed();

    /**
     * current RunUnit node
     * @return current test RunUnit
     */
    RunUnitNodeBase getCurrentTest();

    /**
     * Getter to get current status
     * @return RuntimeStatus as status
     */
    Status getRuntimeStatus();

    /**
     * Setter to add new RunUnitNode
     * @param child
     * @throws ReportException
     */
    void addRunUnitNode(RunUnitNodeBase child) throws ReportException;

    /**
     * Root node closer
     */
    void closeRootRunUnitNode();

    /**
     * closer for current used node
     * @throws ReportException
     */
    void closeCurrentRunUnitNode() throws ReportException;

    /**
     * closer for current node with required runUnitNodeType
     * @param runUnitNodeType
     * @throws ReportException
     */
    void closeCurrentRunUnitNode(RunUnitNodeType runUnitNodeType) throws ReportException;

    /**
     * closer for current node with required status
     * @param status
     * @throws ReportException
     */
    void closeCurrentRunUnitNode(Status status) throws ReportException;

    /**
     * closer for current node with required status and runUnitNodeType
     * @param runUnitNodeType
     * @param status
     * @throws ReportException
     */
    void closeCurrentRunUnitNode(RunUnitNodeType runUnitNodeType, Status status) throws ReportException;

    /**
     * Adds new general information node
     * @param key
     * @param value
     */
    void addGeneralInfo(String key, String value);

    /**
     * Adds new environment information node
     * @param key
     * @param value
     */
    void addEnvironmentInfo(String key, String value);

    void addEnvironmentInfo(Map<String, String> environmentInfo);

    void addTestedApplicationInfo(String key, String value);

    void addTestedApplicationInfo(Map<String, String> testedApplicationInfo);
}
