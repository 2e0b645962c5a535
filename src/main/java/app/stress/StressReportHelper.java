/*
 * Builds stress statistics for the bound device from the records DataManager returns for a date
 * range. It produces level counts, per-hour or per-five-minute min/max buckets with Y-axis labels,
 * a min/max/mean summary, and the latest reading. Each query method looks up the bound device
 * first. The count, summary and latest methods return zeroed defaults when there is no device.
 * getStressLevel supplies the level index used by the counts.
 */
package app.stress;

import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.Stress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chart.StressBucket;
import app.data.DataManager;
import app.util2.DateTimeUtils;

public class StressReportHelper {

    /**
     * 统计压力等级
     *
     * @param start 起始日期
     * @param end 结束日期
     * @return 各压力等级计数数组（每条记录计5），[0]:压力值不小于80，[1]:60~79，[2]:30~59，[3]:小于30；压力值小于等于0的记录不计入
     */
    public int[] countStressLevels(String start, String end) {

        // Six slots are allocated, but getStressLevel only yields 0 to 3, so slots 4 and 5 stay 0.
        // For example, readings 85, 45 and 20 give [5,0,5,5,0,0].
        int[] result = {0,0,0,0,0,0};
        Device device = DataManager.getInstance().getBindDevice();
        if(device!=null) {
            List<Stress> stressList = DataManager.getInstance()
                    .listStressInRange(device.getDeviceId(),start,end);
            for(int i=0;i<stressList.size();i++){
                Stress s = stressList.get(i);
                if(s.getStress()>0){
                    int level = getStressLevel(s.getStress());
                    result[level]+=5;
                }
            }
        }
        return result;
    }

    /**
     * 拼接每小时所有压力值
     * 处理压力数据，生成图表展示所需的数据格式
     * @param start 起始日期
     * @param end 结束日期
     * @param isByHour 是否按小时统计（true为按小时，false为按5分钟）
     * @return 包含压力数据和文本标签的Map
     */
    public Map buildStressChartData(String start, String end, boolean isByHour) {
        List<StressBucket> dataList = new ArrayList<>();
        // Buckets start at 0, which later code treats as empty.
        int count = (isByHour) ? 24 : 12; // 按小时分24组，按5分钟分12组
        for (int i=0;i<count;i++){
            StressBucket d = new StressBucket();
            d.setMax(0);
            d.setMin(0);
            dataList.add(d);
        }

        // 初始化最大/最小压力值
        int maxStress = 0;
        int minStress = 0;

        Device device = DataManager.getInstance().getBindDevice();

        // 查询指定日期范围内的所有压力数据
        List<Stress> stressList = DataManager.getInstance()
                .listStressInRange((device!=null)?device.getDeviceId():"", start, end);

        // 处理每条压力数据
        for (int i=0;i<stressList.size();i++) {
            Stress stress = stressList.get(i);

            // 初始化最大最小值（最大最小值均为0时）
            if(maxStress == 0 && minStress == 0){
                maxStress = stress.getStress();
                minStress = stress.getStress();
            }

            // 更新最大最小压力值
            if(maxStress < stress.getStress()) maxStress = stress.getStress();
            if(minStress > stress.getStress()) minStress = stress.getStress();

            // 计算数据项索引（按小时或按5分钟）
            int index;
            if(isByHour){
                // 按小时：计算当日第几小时（时间/60/60）
                index = stress.getSecondsOfTime()/60/60;

            } else {
                // 按5分钟：计算小时内第几个5分钟段（(时间%3600/60)/5）
                index =(stress.getSecondsOfTime()%(60*60)/60 )/5;
            }
            // Only hourly mode can run past the list, for times at or past 86400 seconds;
            // five-minute indexes stay within 0 to 11.
            if(index>=dataList.size()) continue; // 防止索引越界

            // 更新对应小时/5分钟段的最大最小值
            StressBucket data = dataList.get(index);
            // A bucket value of 0 counts as empty, so the first reading in a bucket seeds both its
            // min and max.
            if(data.getMin()==0 || data.getMin()>stress.getStress())
                data.setMin(stress.getStress());
            if(data.getMax() ==0 || data.getMax()<stress.getStress())
                data.setMax(stress.getStress());

            // 更新数据列表中的对象
            dataList.remove(index);
            dataList.add(index,data);
        }

        // 计算图表Y轴刻度
        int stressCeil = (int) (maxStress*1.2f); // 最大值乘1.2作为顶部边距
        int stressFloor = minStress-5; // 最小值减5作为底部边距
        List<Integer> textList = new ArrayList<>(); // Y轴刻度值列表

        // 生成等间距的Y轴刻度
        if(stressCeil>0 && stressFloor>0){
            textList.add(stressFloor); // 底部刻度

            int mid = (stressCeil - stressFloor) / 3; // 计算中间刻度间隔
            textList.add(stressFloor + mid); // 低|中间刻度
            textList.add(stressFloor + (mid * 2)); // 中|高间刻度

            textList.add(stressCeil); // 顶部刻度
        } else {
            // 默认刻度（无有效数据时）
            textList.add(0);
            textList.add(50);
            textList.add(100);
            textList.add(150);
        }

        // 返回图表数据
        Map result = new HashMap();
        result.put("data_list", dataList);// 数据列表
        result.put("text_list", textList);// Y轴刻度

        return result;
    }

    /**
     * 获取最近的压力
     * 查询当前设备最新一条压力记录并格式化
     * @return 包含时间和压力值的字符串数组，[0]为时间，[1]为压力值
     */
    public String[] getLatestStress() {
        String[] result = {"0:00", "0"}; // 默认值：时间0点，压力0

        Device device = DataManager.getInstance().getBindDevice();

        if(device!=null) {
            // 获取当前设备最新压力记录
            Stress s = DataManager.getInstance().findLatestStress(device.getDeviceId());
            if(s != null){
                // hour holds seconds divided by 60, which is the time of day in minutes; for
                // example, 37800 s gives 630.
                long hour = s.getSecondsOfTime() / 60;
                result[0] = DateTimeUtils.formatMinutesSecondsOrDash((int) hour);
                // 格式化压力值（保留整数）
                result[1] = String.valueOf(s.getStress());
            }
        }

        return result;
    }

    /**
     * 获取压力统计信息
     * 计算指定日期范围内的平均、最大最小压力值
     * @param start 起始日期
     * @param end 结束日期
     * @return 包含最大值、最小值、平均值的数组 [maxStress, minStress, meanStress]
     */
    public int[] getStressSummary(String start, String end) {
        int[] result = {0, 0, 0};
        Device device = DataManager.getInstance().getBindDevice();

        int maxStress = 0;  // 最大压力值
        int minStress = 0;  // 最小压力值
        int meanStress = 0; // 平均压力值总和
        int meanCount = 0;  // 有效数据计数

        if(device!=null) {
            // 查询指定日期范围内的压力数据
            List<Stress> stressList = DataManager.getInstance()
                    .listStressInRange(device.getDeviceId(), start, end);

            // 遍历所有数据计算统计值
            for (int i=0;i<stressList.size();i++) {
                Stress stress = stressList.get(i);

                // 初始化最大最小值（仅首条数据时）
                if(i==0){
                    maxStress = stress.getStress();
                    minStress = stress.getStress();
                }

                // 更新最大最小压力值
                if(maxStress < stress.getStress()) maxStress = stress.getStress();
                if(minStress > stress.getStress()) minStress = stress.getStress();

                // 累加平均值计算
                meanStress += stress.getStress();
                meanCount++;
            }
        }

        // 计算平均值（有数据时）
        if(meanCount!=0) {
            // Integer division truncates: readings 50, 55 and 61 sum to 166, giving a mean of 55.
            result[2] = meanStress / meanCount;
        }
        result[0] = maxStress;
        result[1] = minStress;

        return result;
    }

    /**
     * 获取压力等级
     * 根据压力值返回等级索引：小于30为3，小于60为2，小于80为1，其余为0
     * @param stress 压力值
     * @return 压力等级索引值
     */
    public int getStressLevel(int stress) {
        // Each bound belongs to the higher band: 29 returns 3 but 30 returns 2, 60 returns 1 and
        // 80 returns 0.
        if(stress<30){
            return 3;
        } else if(stress<60){
            return 2;
        } else if(stress<80){
            return 1;
        }
        return 0;
    }
}
