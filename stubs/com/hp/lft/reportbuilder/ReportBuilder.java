/*
 * Stand-in for the HTML report builder tool: writes runresults.html beside a runresults.xml, with
 * the run's title, its general information, and the tree of report nodes with their name, result
 * and description.
 */
package com.hp.lft.reportbuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReportBuilder {
    public static String buildHtmlReport(String xmlReportPath) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new File(xmlReportPath));
        Element root = doc.getDocumentElement();
        Element generalInfo = child(root, "GeneralInfo");
        Element runNode = child(root, "ReportNode");
        String title = runNode != null ? text(child(child(runNode, "Data"), "Name")) : "";

        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset='utf-8'><title>")
                .append(escape(title)).append("</title></head><body>\n<h1>").append(escape(title)).append("</h1>\n");
        if (generalInfo != null) {
            html.append("<table class='general-info'>\n");
            for (Node node = generalInfo.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    Element info = (Element) node;
                    boolean isCustom = info.getTagName().equals("CustomFields");
                    html.append("<tr><th>").append(escape(isCustom ? info.getAttribute("name") : info.getTagName()))
                            .append("</th><td>").append(escape(isCustom ? info.getAttribute("value") : text(info)))
                            .append("</td></tr>\n");
                }
            }
            html.append("</table>\n");
        }
        if (runNode != null) {
            html.append("<ul>\n");
            appendNode(html, runNode);
            html.append("</ul>\n");
        }
        html.append("</body></html>\n");

        File htmlFile = new File(new File(xmlReportPath).getAbsoluteFile().getParentFile(), "runresults.html");
        Files.write(htmlFile.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
        return htmlFile.getAbsolutePath();
    }

    private static void appendNode(StringBuilder html, Element reportNode) {
        Element data = child(reportNode, "Data");
        String result = text(child(data, "Result"));
        html.append("<li class='").append(escape(reportNode.getAttribute("type"))).append("'><b>")
                .append(escape(text(child(data, "Name")))).append("</b> <span class='result ").append(escape(result))
                .append("'>").append(escape(result)).append("</span>");
        String description = text(child(data, "Description")).trim();
        if (!description.isEmpty()) {
            // descriptions of operations are the report's own HTML tables
            html.append("<div class='description'>").append(description).append("</div>");
        }
        StringBuilder children = new StringBuilder();
        for (Node node = reportNode.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals("ReportNode")) {
                appendNode(children, (Element) node);
            }
        }
        if (children.length() > 0) {
            html.append("\n<ul>\n").append(children).append("</ul>");
        }
        html.append("</li>\n");
    }

    private static Element child(Element parent, String name) {
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element != null ? element.getTextContent() : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
