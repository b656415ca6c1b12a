/*
 * Builds, writes, reads and edits comma-separated text encoded as UTF-8. writeDataAfterToBytes
 * produces a BOM, a header line and one line per pre-joined row string, each ending in CRLF, and
 * exportCSV saves those bytes to a new file. getRows parses a file with Commons CSV into maps
 * keyed by the given titles, and updateCSV copies a file line by line while replacing chosen
 * cells.
 */
package com.pelbevia.commons.utils;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc CSV文件生成方法
 */
public class CSVUtil {

    private static final String outFilePrefix = "deta_recovery_";

    /**
     * 生成为CVS文件
     *
     * @param tableHeaderArr 表头
     * @param cellList       数据
     * @return byte[]
     * @throws Exception
     */
    public static byte[] writeDataAfterToBytes(String[] tableHeaderArr, List<String> cellList) throws Exception {
        // The streams are declared outside the try so the finally block can close them.
        ByteArrayOutputStream outStream = null;
        OutputStreamWriter writer = null;
        BufferedWriter bw = null;
        try {
            // 首先生成文件
            outStream = new ByteArrayOutputStream();
            // 生成写入
            writer = new OutputStreamWriter(outStream, StandardCharsets.UTF_8);
            bw = new BufferedWriter(writer);
            // 写入文件为 UTF-8 BOM编码
            bw.write(new String(ByteOrderMark.UTF_8.getBytes(), StandardCharsets.UTF_8));
            // 写内容
            // 写表头
            StringBuilder allContent = new StringBuilder();
            // Titles are joined as they are, with no quoting or escaping, so callers must pass
            // text that is already CSV-safe.
            String tableHeader = String.join(",", tableHeaderArr);
            allContent.append(tableHeader + ("\r") + ("\n"));

            // 内容转换
            for (String rowCell : cellList) {
                // Each list element is taken as a complete, already-joined row. For example,
                // header {"id","name"} with rows ["1,a"] yields the BOM, then
                // "id,name\r\n1,a\r\n".
                allContent.append(rowCell + ("\r") + ("\n"));
            }
            bw.write(allContent.toString());
            // The flush pushes data buffered in the BufferedWriter and the encoder into outStream,
            // because toByteArray only sees bytes already written.
            bw.flush();
            return outStream.toByteArray();
        } catch (IOException e) {
            // Only the message of the IOException is kept in the unchecked exception that is
            // thrown.
            throw new RuntimeException("writeDataAfterToBytes IOException:" + e.getMessage());
        } finally {
            try {
                if (null != bw) {
                    bw.close();
                }
                if (null != writer) {
                    writer.close();
                }
                if (null != outStream) {
                    outStream.close();
                }
            } catch (IOException e) {
                throw new IOException("iostream close IOException:" + e.getMessage(), e);
            }
        }
    }

    /**
     * 生成为CVS到指定路径
     *
     * @param titles   表头
     * @param dataList 数据
     * @param savePath 路径
     * @return boolean
     */
    public static boolean exportCSV(String[] titles, List<String> dataList, String savePath) {
        FileOutputStream out = null;
        try {
            byte[] bytes = writeDataAfterToBytes(titles, dataList);
            //生成文件的路径
            out = new FileOutputStream(savePath + File.separator + new Date().getTime() + ".csv");
            out.write(bytes);
            // Any failure is printed and reported by returning false at the end.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 读取csv文件进行处理
     *
     * @param savePath  读取文件路径
     * @param rowTitles 标题
     * @return
     * @throws Exception
     */
    public static List getRows(String savePath, String[] rowTitles) throws Exception {
        List rows = new ArrayList();
        Reader in = new InputStreamReader(new FileInputStream(savePath), StandardCharsets.UTF_8);
        try {
            // withHeader assigns the given titles to columns by position, so records are read by
            // these names whatever the file's own first line says.
            Iterable<CSVRecord> records = CSVFormat.EXCEL.withHeader(rowTitles).parse(in);

            //跳过第一行
            Iterator<CSVRecord> iterator = records.iterator();
            // The first line is the header row (as writeDataAfterToBytes writes it), and a leading
            // BOM sits on that line, so dropping it keeps the BOM out of the data.
            if (iterator.hasNext()) {
                iterator.next();
            }

            while (iterator.hasNext()) {
                CSVRecord record = iterator.next();
                // Each row map holds one entry per title, keyed by that title.
                Map row1 = new HashMap();
                for (String rowTitle : rowTitles) {
                    row1.put(rowTitle, record.get(rowTitle));
                }
                rows.add(row1);
            }
        } finally {
            in.close();
        }
        return rows;
    }

    /**
     * 指定文件和行 列更新数据
     * @param titles 表头
     * @param inPath 输入文件
     * @param outPath 输出文件
     * @param ts 行索引 > titles(key,value) key: 列名称  value: 值
     * @throws Exception
     */
    public static void updateCSV(String[] titles,String inPath,String outPath,
                                 Map<Integer,Map<String,String>> ts) throws Exception{
        // Maps each column title to its index. A duplicate title keeps the index of its last
        // occurrence.
        Map<String,Integer> titleMap = new HashMap();
        for (int i=0;i<titles.length;i++){
            titleMap.put(titles[i],i);
        }
        BufferedReader reader = null;
        BufferedWriter writer = null;
        String str = "";

        try {
            // An output path ending in a separator or "//" names a directory rather than a file,
            // so it is rejected before any stream is opened.
            if (outPath.endsWith(File.separator) || outPath.endsWith("//")) {
                throw new Exception("the path does not exist or is illegal："+outPath);
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inPath)), StandardCharsets.UTF_8));
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(outPath)), StandardCharsets.UTF_8));
            int i=0;
            while ((str = reader.readLine()) != null) {
                // The limit of -1 keeps trailing empty fields, so "a,b," gives three cells and the
                // row keeps its width. The split is made at every comma, including commas inside
                // quoted text.
                String[] content = str.split(",", -1);
                // i is the zero-based line index, counting the header line. Key 0 therefore edits
                // the header and key 1 edits the first data row.
                if (ts.containsKey(i)) {
                    Set<String> s = ts.get(i).keySet();
                    Iterator<String> iterator = s.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys that are not among the titles are ignored.
                        if (titleMap.containsKey(key)) {
                            content[titleMap.get(key)] = ts.get(i).get(key);
                        }
                    }
                }
                // Cells are rejoined with commas, and each line ends with the platform line
                // separator from newLine(), which is not necessarily CRLF.
                for (int j=0;j<content.length;j++) {
                    writer.write((j == 0 ? "" : ",") + content[j].toString());
                    if (j == content.length - 1) {
                        writer.newLine();
                    }
                }
                i++;
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged, and the finally block closes the reader before
            // the writer.
            throw  e;
        } finally {
            if (null != reader) {
                reader.close();
            }
            if (null != writer) {
                writer.close();
            }
        }
    }
}
